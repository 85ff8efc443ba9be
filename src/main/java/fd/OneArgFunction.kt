package fd

/** A function of one argument. */
typealias OneArgFunction<P, R> = (P) -> R
