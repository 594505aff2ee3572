package pelsatec

import java.lang.reflect.Method

/**
 * Implemented by every AOP proxy; answers with the advised class and the object behind the proxy.
 */
trait ProxyAdvised {
  def getTargetClass: Class[_]

  def getProxyInstance: AnyRef
}

object ProxyAdvised {
  val getTargetClassMethod: Method = classOf[ProxyAdvised].getMethod("getTargetClass")
  val getProxyInstanceMethod: Method = classOf[ProxyAdvised].getMethod("getProxyInstance")
}
