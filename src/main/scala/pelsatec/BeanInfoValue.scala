package pelsatec

abstract class BeanInfoValue {}

/**
 * 原始 值
 */
case class PrimitiveBeanInfoValue(value: Object) extends BeanInfoValue

/**
 * 对其他 Bean 的引用
 */
case class RefBeanInfoValue(ref: String) extends BeanInfoValue
