/*
 * Abstract exception whose message is the sequence's text, or null when no sequence is given.
 */
package X

abstract class d_2(
    sequence: CharSequence?,
    type: String
) : java.lang.Exception(sequence?.toString()) {
}
