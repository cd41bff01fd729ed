/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.obvizo.obvizo.Models;

public class QRScanTripAddEvent {

}
