package environment

/** The server environments that the app can run against. */
enum class BuildType { RELEASE, TEST, PREVIEW }
