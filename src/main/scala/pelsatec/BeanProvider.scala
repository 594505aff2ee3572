package pelsatec

import javax.inject.Provider

/**
 * Asks the injector for the bean of cls, within session, each time get is called.
 */
class BeanProvider[T](injector: Injector, session: InjectSession, cls: Class[_ <: T]) extends Provider[T] {
  override def get(): T = injector.getBean(session, cls)
}
