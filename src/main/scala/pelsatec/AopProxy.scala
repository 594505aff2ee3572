package pelsatec

import java.lang.reflect.Method

/**
 * The advice object with its before and after advice methods; either method may be null.
 */
class AopProxy(val instance: Any, val before: Method, val after: Method)
