// Part of the stub backend server stand-in (see StubServer.kt): the one list of its areas.
package stubserver

/** Every area of the stub server, each in its own file in this package. */
val AREAS: List<Area> = listOf(
    EvaluationArea,
    ConfigArea,
    MuseArea,
    AddressArea,
    OrderArea,
    BaseArea,
    VipMineArea,
)
