package xc

typealias UnitValue = Unit
