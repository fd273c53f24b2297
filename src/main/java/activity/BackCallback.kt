package activity

/** The activity's back dispatcher. */
interface BackCallback
