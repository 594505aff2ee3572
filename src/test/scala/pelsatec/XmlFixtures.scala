/*
 * Fixture beans: Engine takes one constructor argument per value type, Car and Dashboard hold
 * fields left null until assigned or injected, and Garage counts calls.
 */
package pelsatec.xmlbeans

import javax.inject.{Inject, Named}

import pelsatec.annotations.Component

class Engine(val power: Int, val serial: Long, val turbo: Boolean, val ratio: Double, val model: String)

class Wheels

class Car(val engine: Engine) {
  var owner: String = _
  var wheels: Wheels = _
}

class Garage {
  /**
   * Both counters start at zero and each open or shut call adds exactly one.
   */
  var opened = 0
  var closed = 0

  def open(): Unit = opened += 1

  def shut(): Unit = closed += 1
}

class ThreadCar

@Component class AnnotatedPart {
  @Inject var wheels: Wheels = _
}

class Dashboard {
  @Inject var leftWheels: Wheels = _
  @Inject @Named("engine") var engine: Engine = _
  @Inject var rightWheels: Wheels = _
}
