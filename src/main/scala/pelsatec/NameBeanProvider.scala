package pelsatec

import javax.inject.Provider

/**
 * Asks the injector for the bean named name, within session, each time get is called.
 */
class NameBeanProvider[T](injector: Injector, session: InjectSession, name: String) extends Provider[T] {
  override def get(): T = injector.getBean(session, name).asInstanceOf[T]
}
