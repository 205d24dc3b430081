// Stands in for emoji2's MetadataRepo, which dialog.TaskRunnable kind 20 (library residue) builds.
package app.metadata

import android.graphics.Typeface
import java.nio.ByteBuffer

class MetadataRepo(val typeface: Typeface, val buffer: ByteBuffer)
