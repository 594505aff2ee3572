/*
 * Unchecked injection failure; the constructor taking only a cause uses the cause's string form as
 * the message.
 */
package pelsatec.exceptions

class InjectRuntimeException(message: String, cause: Throwable) extends RuntimeException(message, cause) {

  def this(message: String) = this(message, null)

  def this(cause: Throwable) = this(String.valueOf(cause), cause)
}
