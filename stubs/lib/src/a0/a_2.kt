// Stands in for androidx.credentials' internal FrameworkClassParsingException.
package a0

class a_2 : Exception()
