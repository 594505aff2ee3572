package pelsatec.aop

import java.lang.reflect.Method

/**
 * What before and after advice receive: the proxy called, the method and its arguments.
 */
class SimpleJointPoint(val proxy: AnyRef, val method: Method, val args: Array[AnyRef])
