/*
 * Lists the actuator kinds a component can have, each tied to a resource key. getDesc passes the
 * stored key to ResCvt.getString on every call, and getValues exposes all constants through the
 * EnumWithDesc interface. isValveType groups the valve kinds.
 */
package SIL;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum ActuatorsType implements EnumWithDesc {

  /**
   * Declaration order sets the ordinals and the order values() returns. The key suffixes do not
   * follow it: TYPE13 comes right after TYPE10, and TYPE11 and TYPE12 sit near the end.
   */
  VALVE_SOLENOID_DE_ENERGIZE ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE1")
  ,VALVE_SOLENOID_ENERGIZE ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE2")
  ,VALVE_AIR ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE3") // Air-Operated Valve
  ,VALVE_CONTROL ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE4")
  ,VALVE_ELECTRICAL ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE5") // Electrically-Operated Valve
  ,VALVE_DEPRESSURIZATION ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE6")
  ,VALVE_DELUGE ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE7") // Deluge Valve
  ,VALVE_HYDRAULIC ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE8") // Hydraulically-Operated Valve
  ,VALVE ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE9") // Valve
  ,MOTOR_CONTRACTOR ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE10") // Motor Contractor
  ,MOTOR_ELECTRIC ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE13") // Electric Motor
  ,RELAY ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE14") // Relay
  ,SUPPLY_POWER ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE15") // Power supply

  ,VARIABLE_SPEED_DRIVE ("DLG_SIFCOMP_ACTUATOR_TYPE_VARIABLE_SPEED_DRIVE")
  ,OUPUT_DIGITAL ("DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_OUTPUT")
  ,CONTACTOR ("DLG_SIFCOMP_ACTUATOR_TYPE_CONTACTOR")
  ,CIRCUIT_BREAKER ("DLG_SIFCOMP_ACTUATOR_TYPE_CIRCUIT_BREAKER")

  ,HARDWIRED_MOTOR_CONTROL_LOGIC ("DLG_SIFCOMP_ACTUATOR_TYPE_HARDWIRED_MOTOR_CONTROL_LOGIC")
  ,MOTOR_CONTROL_LOGIC ("DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_MOTOR_CONTROL_LOGIC")
  ,RELAY_SAFETY ("DLG_SIFCOMP_ACTUATOR_TYPE_SAFETY_RELAY")
  ,SUPPLY_PNEUMATIC_HYDRAULIC ("DLG_SIFCOMP_ACTUATOR_TYPE_PNEUMATIC_HYDRAULIC_SUPPLY")
  ,LINK_ENERGIZE_TO_TRIP ("DLG_SIFCOMP_ACTUATOR_TYPE_ENERGIZE_TO_TRIP_LINK")

  ,MISC_ACTUATOR ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE11") // Miscellaneous Actuator
  ,MISC_INSTRUMENT ("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE12") // Instrument
  ,OUTPUT_CARD ("DLG_SIFCOMP_ACTUATOR_TYPE_OUTPUT_CARD")
  ,MISC_CONVERTER ("DLG_SIFCOMP_COMP_TYPE_MISCELLANEOUS_CONVERTER")
  ,SURGE_PROTECTOR ("DLG_SIFCOMP_COMP_TYPE_SURGE_PROTECTOR");

  /**
   * Holds the resource key, not display text, and is set only by the constructor.
   */
  private String _desc;

  private ActuatorsType(String desc) { _desc = desc; }
  /**
   * The lookup runs on each call with no caching, so the result is whatever ResCvt returns at that
   * moment.
   */
  @Override
  public String getDesc() { return ResCvt.getString(_desc); }
  /**
   * values() builds a new array on each call, so callers may change it without affecting the enum.
   */
  @Override
  public EnumWithDesc[] getValues() { return ActuatorsType.values(); }

  /**
   * Returns true for exactly the nine VALVE-prefixed constants. For example, VALVE_DELUGE gives
   * true and MOTOR_ELECTRIC gives false. Any new valve constant returns false unless it is added
   * here.
   */
  public boolean isValveType() {
    return this == ActuatorsType.VALVE
        || this == ActuatorsType.VALVE_AIR
        || this == ActuatorsType.VALVE_CONTROL
        || this == ActuatorsType.VALVE_DELUGE
        || this == ActuatorsType.VALVE_DEPRESSURIZATION
        || this == ActuatorsType.VALVE_ELECTRICAL
        || this == ActuatorsType.VALVE_HYDRAULIC
        || this == ActuatorsType.VALVE_SOLENOID_DE_ENERGIZE
        || this == ActuatorsType.VALVE_SOLENOID_ENERGIZE;
  }
}
