package pelsatec

import pelsatec.utils.{BeanUtils, Function}

/**
 * Creates instances of cls through its public constructor that takes as many parameters as args
 * holds, then hands the new object to the initializer.
 */
class BeanConstructor(cls: Class[_]) {

  def newInstance(args: Array[AnyRef], initializer: Function[AnyRef, Void]): AnyRef = {
    val constructor = BeanUtils.getConstructorWithNParameters(cls, args.length)
    val instance = constructor.newInstance(args: _*).asInstanceOf[AnyRef]
    initializer.apply(instance)
    instance
  }
}
