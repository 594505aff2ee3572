package pelsatec.utils

import java.lang.annotation.Annotation
import java.lang.reflect.Constructor

/**
 * Reflection helpers for constructors and annotations.
 */
object BeanUtils {
  
  /**
   * Returns the constructor of the given class that simply has n parameters.
   * 
   * @param cls the class of which the constructor with n parameters must be found
   * @param n the number of parameters the constructor must have
   * 
   * @return the first constructor which has n parameters or null if the given
   * class does not have a constructor with n parameters
   */
  @SuppressWarnings(Array("rawtypes"))
  def getConstructorWithNParameters(cls:Class[_], n:Int) : Constructor[_] = {
    // getConstructors returns only public constructors, in no fixed order, so when several take n
    // parameters, which one is returned is not guaranteed.
    val constructors = cls.getConstructors
    for(constructor <- constructors) {
      if(constructor.getParameterTypes.length == n) {
        return constructor
      }
    }
    return null
  }
  
  /**
   * Reads the property with the given name from the annotation.
   * 
   * @return the property's value or null if the annotation has no such property
   */
  def getPropertyOfAnnotation(annotation:Annotation, property:String) : AnyRef = {
    val cls = annotation.getClass
    val method = try { 
      // Only a method without parameters matches, so besides the annotation's members, names such
      // as "toString" or "hashCode" also resolve and get invoked.
      cls.getMethod(property)
    } catch {
      case e:NoSuchMethodException => null
    }
    
    if(method == null) {
      return null
    } else {
      return method.invoke(annotation)
    }
  }
}
