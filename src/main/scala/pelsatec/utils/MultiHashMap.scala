package pelsatec.utils

import java.util.HashMap
import java.util.Map
import java.util.Set
import java.util.HashSet
import java.util.Iterator

/**
 * A map where the entries are identified by two keys: the first and the second
 * key. In case one of the keys is not specified, the entry can be identified
 * by the remaining key. Only entries that are identified by the same two keys
 * are considered to be the same. A value is always bound to a unique
 * combination of a first an a second key. If only one key is used (and the
 * other is null), the value is also uniquely identified by this one key.
 * However, if the value is accessed by the first and the second key, the
 * two keys must point to the same entry. Otherwise, the value cannot be
 * uniquely identified.
 */
class MultiHashMap[FK,SK,V] {
  
  /**
   * Stores the values assigned to a first key.
   */
  private val fkvMap:Map[FK,V] = new HashMap[FK,V]
  
  /**
   * Stores the values assigned to a second key.
   */
  private val skvMap:Map[SK,V] = new HashMap[SK,V]
  
  /**
   * Stores the second key that belongs to a first key.
   */
  private val fkskMap:Map[FK,SK] = new HashMap[FK,SK]
  
  /**
   * Stores the first key that belongs to a second key.
   */
  private val skfkMap:Map[SK,FK] = new HashMap[SK,FK]
  
  /**
   * @return Returns the second key the entry with the given first key is assigned to.
   * 
   * @param fk the first key of the entry for which the second key must be returned
   */
  def getSecondKeyByFirstKey(fk:FK) : SK = synchronized {
    fkskMap.get(fk)
  }
  
  /**
   * @return Returns the first key the entry with the given second key is assigned to.
   * 
   * @param sk the second key of the entry for which the first key must be returned
   */
  def getFirstKeyBySecondKey(sk:SK) : FK = synchronized {
    skfkMap.get(sk)
  }
  
  /**
   * @return Returns the value the entry with the given first key is assigned to
   * 
   * @param fk the first key of the entry for which the value must be returned
   */
  def getByFirstKey(fk:FK) : V = synchronized {
    // The value stored under the first key wins; otherwise the value under the paired second key
    // is used. An unpaired first key yields a null second key, and no put stores a null key, so
    // that lookup gives null.
    ListUtils.firstNotNull[V](fkvMap.get(fk),skvMap.get(getSecondKeyByFirstKey(fk)))
  }
  
  /**
   * @return Returns the value the entry with the given second key is assigned to
   * 
   * @param sk the second key of the entry for which the value must be returned
   */
  def getBySecondKey(sk:SK) : V = synchronized {
    ListUtils.firstNotNull[V](skvMap.get(sk),fkvMap.get(getFirstKeyBySecondKey(sk)))
  }
  
  /**
   * @return Returns true if there is an entry assigned to the given first key.
   * 
   * @param fk the first key to check
   */
  def containsFirstKey(fk:FK) : Boolean = getByFirstKey(fk) != null
  
  /**
   * @return Returns true if there is an entry assigned to the given second key.
   * 
   * @param sk the second key to check
   */
  def containsSecondKey(sk:SK) : Boolean = getBySecondKey(sk) != null
  
  /**
   * Sets the second key of the entry bound to the given first key. If the first
   * key is not set or the entry cannot be found by the first key, nothing is 
   * done.
   * 
   * @param fk the entry the second key must be set for
   * @param sk the second key of the entry
   */
  def putSecondKeyByFirstKey(fk:FK, sk:SK) {
    // Only an entry that already has a second key is re-keyed. With sk null the pairing is dropped
    // and the value stays reachable by fk alone.
    if(fk != null && getByFirstKey(fk) != null) synchronized {
      val oldSk = getSecondKeyByFirstKey(fk)
      if(oldSk != null) {
        fkskMap.remove(fk)
        skfkMap.remove(oldSk)
        skvMap.remove(oldSk)
        if(sk != null) {
          fkskMap.put(fk, sk)
          skfkMap.put(sk, fk)
          // A pairing only arises through put, which also stores the value in fkvMap, so the value
          // is still found here after the old second key was removed.
          skvMap.put(sk, getByFirstKey(fk))
        }
      }
    }
  }
  
  /**
   * Sets the first key of the entry bound to the given second key. If the second
   * key is not set or the entry cannot be found by the second key, nothing is 
   * done.
   * 
   * @param sk the second key to identify the entry for which the first key must
   * be set.
   * @param fk the first key of the entry
   */
  def putFirstKeyBySecondKey(sk:SK, fk:FK) {
    // Only an entry that already has a first key is re-keyed. With fk null the pairing is dropped
    // and the value stays reachable by sk alone.
    if(sk != null &&getBySecondKey(sk) != null) synchronized {
      val oldFk = getFirstKeyBySecondKey(sk)
      if(oldFk != null) {
        skfkMap.remove(sk)
        fkskMap.remove(oldFk)
        fkvMap.remove(oldFk)
        if(fk != null) {
          skfkMap.put(sk, fk)
          fkskMap.put(fk, sk)
          // A pairing only arises through put, which also stores the value in skvMap, so the value
          // is still found here after the old first key was removed.
          fkvMap.put(fk, getBySecondKey(sk))
        }
      }
    }
  }
  
  /**
   * Sets the value of the entry accessed by the given first key. If the first
   * key is null, nothing is done.
   * 
   * @param fk identifies the entry the value must be set for
   * @param value the value to be set
   */
  def putByFirstKey(fk:FK, value:V) {
    if(fk != null) synchronized {
      // A paired entry goes through put so both value maps hold the same value; an unpaired one is
      // reachable by the first key only.
      val sk = fkskMap.get(fk)
      if(sk != null) {
        put(fk,sk,value)
      } else {
        fkvMap.put(fk, value);
      }
    }
  }
  
  /**
   * Sets the value of the entry accessed by the given second key. If the second
   * key is null, nothing is done.
   * 
   * @param sk identifies the entry the value must be set for
   * @param value the value to be set
   */
  def putBySecondKey(sk:SK, value:V) {
    if(sk != null) synchronized {
      // A paired entry goes through put so both value maps hold the same value; an unpaired one is
      // reachable by the second key only.
      val fk = skfkMap.get(sk)
      if(fk != null) {
        put(fk,sk,value)
      } else {
        skvMap.put(sk, value);
      }
    }
  }
  
  /**
   * Adds the given entry to this map. If there is already an entry with the
   * given first and second key, this entry gets overridden.
   * 
   * @param fk the first key of the entry
   * @param sk the second key of the entry
   * @param value the value of the entry
   */
  def put(fk:FK, sk:SK, value:V) {
    // If either key is null the call does nothing. A key's earlier partner loses the pairing and
    // keeps its own value, reachable by that key alone.
    if(fk != null && sk != null) synchronized {
      skfkMap.remove(fkskMap.remove(fk))
      fkvMap.remove(fk)
      fkskMap.remove(skfkMap.remove(sk))
      skvMap.remove(sk)
      fkskMap.put(fk,sk)
      fkvMap.put(fk,value)
      skfkMap.put(sk,fk)
      skvMap.put(sk,value)
    }
  }
  
  /**
   * @return Returns all first keys (that are not null). This includes the first
   * keys of all entries that have a second key, too.
   */
  def firstKeys : Set[FK] = synchronized {
    // A new set is built under the lock, so callers iterate a snapshot that later puts do not
    // change.
    val result = new HashSet[FK]
    result.addAll(fkskMap.keySet)
    result.addAll(fkvMap.keySet)
    result
  }
  
  /**
   * @return returns an iterator to iterate all first keys
   */
  def iterateFirstKeys() : Iterator[FK] = firstKeys.iterator
  
  /**
   * @return Returns all second keys (that are not null). This includes the
   * second keys of all entries that have a first key, too.
   */
  def secondKeys() : Set[SK] = synchronized {
    val result = new HashSet[SK]
    result.addAll(skfkMap.keySet)
    result.addAll(skvMap.keySet)
    result
  }
  
  /**
   * @return returns an iterator to iterate all second keys
   */
  def iterateSecondKeys : Iterator[SK] = secondKeys.iterator
  
  /**
   * @return Returns all values.
   */
  def values : Set[V] = synchronized {
    // A paired entry's value sits in both value maps but appears once here. Equal values of
    // different entries also collapse into one element.
    val result = new HashSet[V]
    result.addAll(fkvMap.values)
    result.addAll(skvMap.values)
    result
  }
  
  /**
   * @return returns an iterator to iterate all values
   */
  def iterateValues : Iterator[V] = values.iterator
  
}

object MultiHashMap {
  
  /**
   * @return Returns the first of the given values that is not null, or null if
   * all of them are null.
   */
  private def firstNotNull(values:Any*) : Any = {
    for(value <- values) {
      if(value != null) {
        return value
      }
    }
    return null
  }
}
