package app.ui

/**
 * Marks a callback that takes part in result dispatch; MultiCallback is one.
 */
interface ResultListener
