// Stand-in for ARouter's annotations (com.alibaba:arouter-annotation), kept at run time so that the
// ARouter stand-in finds routes and @Autowired fields by reflection instead of generated classes.
package com.alibaba.android.arouter.facade.annotation

/** Marks an activity as the target of [path]. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Route(val path: String, val group: String = "")

/** A field filled by ARouter.inject from the extra named [name] (the field's name if empty). */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Autowired(val name: String = "", val required: Boolean = false)
