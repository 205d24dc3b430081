// Stands in for emoji2's MetadataRepoLoader and its named thread factory, which
// StartupInitializer (library residue) implements and uses.
package app.emoji

interface MetadataLoader {
    fun create(app: app.xapp.AppStorage)
}

class NamedThreadFactory(val name: String) : java.util.concurrent.ThreadFactory {
    override fun newThread(r: Runnable): Thread = Thread(r, name)
}
