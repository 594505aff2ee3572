/*
 * Builds beans wrapped in a JDK dynamic proxy that runs an AOP proxy's before and after methods
 * around calls on it. The real instance comes from the wrapped constructor, or from a plain
 * BeanConstructor when none is given, and it is passed to the initializer before the proxy is
 * made. The proxy implements the class's directly declared interfaces plus ProxyAdvised, so
 * callers can cast it only to those.
 */
package pelsatec

import java.lang.reflect.{InvocationHandler, Method, Proxy}

import pelsatec.aop.SimpleJointPoint
import pelsatec.utils.{ClassUtils, Function, ListUtils}

class ProxyBeanConstructor(cls: Class[_], private val aopProxy: AopProxy, private val originBeanConstructor: BeanConstructor) extends BeanConstructor(cls) {

  private def createOriginInstance(args: Array[AnyRef], initializer: Function[AnyRef, Void]): AnyRef = {
    if (originBeanConstructor != null) originBeanConstructor.newInstance(args, initializer)
    else new BeanConstructor(cls).newInstance(args, initializer)
  }

  override def newInstance(args: Array[AnyRef], initializer: Function[AnyRef, Void]): AnyRef = {
    val origin: AnyRef = createOriginInstance(args, initializer)
    initializer.apply(origin)

    val invocationHandler: InvocationHandler = {
      new InvocationHandler() {
        @throws[Throwable]
        override def invoke(proxy: AnyRef, method: Method, args: Array[AnyRef]): AnyRef = {
          // ProxyAdvised's own methods answer with the target class and the real instance without
          // running any advice.
          if (method == ProxyAdvised.getTargetClassMethod)
            return cls
          if (method == ProxyAdvised.getProxyInstanceMethod)
            return origin

          val joinPoint = new SimpleJointPoint(proxy, method, args)
          val aopArgs = Array[AnyRef](joinPoint)
          ClassUtils.callMethod(aopProxy.before, aopProxy.instance, aopArgs)
          try {
            return ClassUtils.callMethod(method, origin, args)
          }
          finally {
            // Exceptions from after are swallowed so they do not replace the call's result or its
            // exception.
            try {
              ClassUtils.callMethod(aopProxy.after, aopProxy.instance, aopArgs)
            } catch {
              case _: Exception => // ignore
            }
          }
        }
      }
    }

    // Proxy.newProxyInstance takes an array, so the combined interface list is copied into one.
    val interfaceList: java.util.List[Class[_]] = ListUtils.concat(cls.getInterfaces, Array[Class[_]](classOf[ProxyAdvised]))
    val interfaces = new Array[Class[_]](interfaceList.size)
    interfaceList.toArray[Class[_]](interfaces)

    Proxy.newProxyInstance(cls.getClassLoader, interfaces, invocationHandler)
  }

}
