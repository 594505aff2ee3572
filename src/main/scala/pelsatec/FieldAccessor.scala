package pelsatec

import java.lang.reflect.Field

import org.apache.commons.lang3.reflect.FieldUtils

/**
 * Reads the type of, and sets, the field named propertyName, declared on cls or on one of its
 * superclasses, whatever its visibility.
 */
class FieldAccessor(cls: Class[_], propertyName: String) {

  private val field: Field = FieldUtils.getField(cls, propertyName, true)

  def getPropertyType: Class[_] = field.getType

  def setProperty(obj: Any, value: Any): Unit = {
    FieldUtils.writeField(field, obj, value, true)
  }
}
