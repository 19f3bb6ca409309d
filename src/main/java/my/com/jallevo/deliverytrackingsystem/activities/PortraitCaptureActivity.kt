/*
 * Barcode capture screen, inherited unchanged from the scanning library.
 */
package my.com.jallevo.deliverytrackingsystem.activities

import com.journeyapps.barcodescanner.CaptureActivity

class PortraitCaptureActivity : CaptureActivity() {

}
