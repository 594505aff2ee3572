/*
 * Small helpers over java.util lists and arrays; each list helper builds and returns a new
 * ArrayList rather than changing its input.
 */
package pelsatec.utils

import java.lang.annotation.Annotation
import java.util

import scala.collection.JavaConverters._

object ListUtils {

  /**
   * Keeps the elements for which predicate gives true; it may give a Scala or a java.lang Boolean.
   */
  def filter[T, B](list: util.List[T], predicate: Function[T, B])(implicit isTrue: B => Boolean): util.List[T] =
    new util.ArrayList[T](list.asScala.filter(element => isTrue(predicate.apply(element))).asJava)

  def map[I, O](list: util.List[I], fn: Function[I, O]): util.List[O] =
    new util.ArrayList[O](list.asScala.map(element => fn.apply(element)).asJava)

  def concat[T](first: Array[T], second: Array[T]): util.List[T] =
    new util.ArrayList[T]((first.toSeq ++ second.toSeq).asJava)

  /**
   * Gives null when every value is null or when no value is passed.
   */
  def firstNotNull[T](values: T*): T = values.find(_ != null).getOrElse(null.asInstanceOf[T])

  /**
   * Gives the first annotation that is an instance of cls, so subtypes match too, or null when
   * none matches.
   */
  def firstInAnnotationArrayOfClass(annotations: Array[Annotation], cls: Class[_]): Annotation =
    annotations.find(annotation => cls.isInstance(annotation)).orNull
}
