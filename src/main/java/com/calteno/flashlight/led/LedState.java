/*
 * Three states a light can be in: idle, turning off and turning on.
 */
package com.calteno.flashlight.led;

enum LedState {
    IDLE,
    TURNING_OFF,
    TURNING_ON
}
