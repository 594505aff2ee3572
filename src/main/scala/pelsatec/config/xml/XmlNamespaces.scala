/*
 * Holds the namespace URI strings for the beans, context and aop configuration schemas.
 */
package pelsatec.config.xml

object XmlNamespaces {
  val beans = "http://www.pelsatec.org/schema/beans"
  val context = "http://www.pelsatec.org/schema/context"
  val aop = "http://www.pelsatec.org/schema/aop"
}
