package results

import com.journeyapps.barcodescanner.ScanIntentResult

/** A scan's result as the IMEI scan helper receives it. */
class ScanResultWrapper(@JvmField val scanResult: ScanIntentResult)
