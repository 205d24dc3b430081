#!/usr/bin/env bash
# README's start command: starts the backend stand-in (unless --offline), then launches the app's
# launcher screen under Robolectric against it (src/test/java/wxapp/w/app1/StartApp.kt), printing
# each screen's visible texts and saving a PNG of each under target/.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=8787
if [ "${1:-}" != "--offline" ]; then
  mkdir -p target/stub-server
  javac -d target/stub-server stubs/server/src/stubserver/*.java
  java -cp target/stub-server stubserver.StubServer "$PORT" &
  SERVER=$!
  trap "kill $SERVER" EXIT
  for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dtest.api.hosts=http://127.0.0.1:$PORT -Dsurefire.useFile=false
