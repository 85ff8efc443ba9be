package fd

/** A function of three arguments. */
typealias q_2<A, B, C, R> = (A, B, C) -> R
