/*
 * Keeps one object per thread in a ThreadLocal; get gives null until that thread calls set.
 */
package pelsatec

class ThreadScopeHolder {

  private val scopeObjectThreadLocals = new ThreadLocal[Object]

  def set(obj: Object): Unit = {
    scopeObjectThreadLocals.set(obj)
  }

  def get(): Object = {
    scopeObjectThreadLocals.get()
  }

  def remove(): Unit = {
    scopeObjectThreadLocals.remove()
  }

}
