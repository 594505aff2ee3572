/*
 * Keeps one lazily created ThreadScopeHolder per Class. All map access is guarded by the map's own
 * lock, so concurrent callers asking for the same class get the same holder.
 */
package pelsatec

import java.util.HashMap

class ThreadScopeHolderHolder {

  private val typeHolderMap: java.util.Map[Class[_], ThreadScopeHolder] =
    new HashMap[Class[_], ThreadScopeHolder]

  def getHolder(cls: Class[_]): ThreadScopeHolder = {
    var holder: ThreadScopeHolder = null;
    typeHolderMap.synchronized{
      if(!typeHolderMap.containsKey(cls)) {
        typeHolderMap.put(cls, new ThreadScopeHolder)
      }
      holder = typeHolderMap.get(cls)
    }
    holder
  }

  def getAllThreadScopeHolders: Array[ThreadScopeHolder] =  {
    // The values are copied to an array under the lock, so later getHolder calls cannot change the
    // returned snapshot.
    val holdersObjArray = typeHolderMap.synchronized(typeHolderMap.values.toArray)
    val holders = new Array[ThreadScopeHolder](holdersObjArray.length)
    for (i <- holdersObjArray.indices) {
      holders(i) = holdersObjArray(i).asInstanceOf[ThreadScopeHolder]
    }
    holders
  }
}
