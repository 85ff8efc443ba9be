package com.zenvetia.calligraphy.base

/** Marks a bean that is read from or written to JSON, so that its members keep their names. */
interface IKeepEntity
