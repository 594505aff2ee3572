package pelsatec.utils

import java.lang.annotation.Annotation
import java.lang.reflect.{InvocationTargetException, Method}
import java.net.JarURLConnection
import java.nio.file.{Files, Paths}
import java.util

import org.apache.commons.lang3.tuple.Pair
import org.apache.commons.lang3.{ClassUtils => LangClassUtils}
import pelsatec.ProxyAdvised

import scala.collection.JavaConverters._

object ClassUtils {

  /**
   * Null-safe: false when either class is null.
   */
  def isAssignableFrom(superCls: Class[_], cls: Class[_]): Boolean =
    superCls != null && cls != null && superCls.isAssignableFrom(cls)

  def getAnnotationOfClass[A <: Annotation](cls: Class[_], annotationCls: Class[A]): A =
    cls.getAnnotation(annotationCls)

  /**
   * The classes of the package and of the packages below it, from folders and from jars on the
   * context class path. Classes are loaded without being initialized.
   */
  def findClassesInPackage(packageName: String): util.List[Class[_]] = {
    val loader = Thread.currentThread().getContextClassLoader
    val path = packageName.replace('.', '/')
    val resourceNames = new util.LinkedHashSet[String]()
    for (url <- loader.getResources(path).asScala) {
      url.openConnection() match {
        case jar: JarURLConnection =>
          for (entry <- jar.getJarFile.entries().asScala if entry.getName.startsWith(path + "/"))
            resourceNames.add(entry.getName)
        case _ =>
          val folder = Paths.get(url.toURI)
          for (file <- Files.walk(folder).iterator().asScala)
            resourceNames.add(path + "/" + folder.relativize(file).iterator().asScala.mkString("/"))
      }
    }
    val classes = new util.ArrayList[Class[_]]()
    for (name <- resourceNames.asScala if name.endsWith(".class"))
      classes.add(Class.forName(name.stripSuffix(".class").replace('/', '.'), false, loader))
    classes
  }

  /**
   * Pairs each class with the first of the given annotations that it carries; classes that carry
   * none are left out.
   */
  def filterClassWithAnyAnnotationsInList(classes: util.List[Class[_]],
                                          annotations: util.List[Class[_]]): util.List[Pair[Class[_], Annotation]] = {
    val result = new util.ArrayList[Pair[Class[_], Annotation]]()
    for (cls <- classes.asScala) {
      annotations.asScala.view
        .map(annotationCls => cls.getAnnotation(annotationCls.asInstanceOf[Class[Annotation]]))
        .find(_ != null)
        .foreach(annotation => result.add(Pair.of[Class[_], Annotation](cls, annotation)))
    }
    result
  }

  /**
   * Parses a configuration string to the primitive, boxed or String type of the target; other
   * targets get the value unchanged.
   */
  def parseToPrimitiveTypeValue(cls: Class[_], value: AnyRef): Any = {
    if (value == null) return null
    val text = value.toString
    LangClassUtils.primitiveToWrapper(cls) match {
      case c if c == classOf[java.lang.Integer] => java.lang.Integer.valueOf(text)
      case c if c == classOf[java.lang.Long] => java.lang.Long.valueOf(text)
      case c if c == classOf[java.lang.Boolean] => java.lang.Boolean.valueOf(text)
      case c if c == classOf[java.lang.Double] => java.lang.Double.valueOf(text)
      case c if c == classOf[java.lang.Float] => java.lang.Float.valueOf(text)
      case c if c == classOf[java.lang.Short] => java.lang.Short.valueOf(text)
      case c if c == classOf[java.lang.Byte] => java.lang.Byte.valueOf(text)
      case c if c == classOf[java.lang.Character] => java.lang.Character.valueOf(text.charAt(0))
      case c if c == classOf[String] => text
      case _ => value
    }
  }

  /**
   * The method without parameters of that name declared on cls itself, or null.
   */
  def getDeclaredMethod(cls: Class[_], name: String): Method =
    cls.getDeclaredMethods.find(method => method.getName == name && method.getParameterCount == 0).orNull

  /**
   * The public method without parameters of that name, declared or inherited, or null.
   */
  def getMethodByName(cls: Class[_], name: String): Method =
    cls.getMethods.find(method => method.getName == name && method.getParameterCount == 0).orNull

  def invokeMethod(method: Method, obj: Any): Unit = {
    callMethod(method, obj)
  }

  /**
   * A null method does nothing and gives null. The called method's own exception is rethrown.
   */
  def callMethod(method: Method, obj: Any, args: Array[AnyRef] = Array()): AnyRef = {
    if (method == null) return null
    method.setAccessible(true)
    try method.invoke(obj, (if (args == null) Array[AnyRef]() else args): _*)
    catch {
      case e: InvocationTargetException => throw e.getCause
    }
  }

  /**
   * An AOP proxy's target class, else the bean's own class.
   */
  def getRealClassOverProxyAdvised(bean: Any): Class[_] = bean match {
    case proxy: ProxyAdvised => proxy.getTargetClass
    case _ => bean.getClass
  }
}
