/*
 * Packs a target, an int code and a payload into one Runnable. run switches on kind and casts each
 * field back to the type that branch needs, so pairing a kind with the wrong objects fails with
 * ClassCastException. Kind 0 ends a failed GATT service discovery, kinds 2 and 3 hand results to
 * an ActivityResultRegistry, and the rest pass code and payload on to their target.
 */
package app.printer

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import app.dispatch.TaskDispatcher
import java.io.Serializable

/** Runs a stored callback with its two arguments. */
class CallbackTask(val target: Any?, val code: Int, val payload: Any?, val kind: Int) : Runnable {

    constructor(target: Any?, payload: Any?, code: Int, kind: Int) : this(target, code, payload, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val gatt = payload as BluetoothGatt
                // Removes the target runnable from the GATT handler's queue so it does not run
                // after this failure has been handled.
                BleScanner.gattHandler.removeCallbacks(target as TaskDispatcher)
                BleLogger.log("SERVICE_DISCOVERY_FAILED", "GATT service discovery failed with status $code")
                // Disconnect then close releases the GATT client. A SecurityException from either
                // is swallowed, and if disconnect throws, close is skipped.
                try { gatt.disconnect(); gatt.close() } catch (e: SecurityException) { }
            }
            1 -> {
                val c = (target as A.E0_2).c as W0.b_2
                c.c(payload as Serializable, code)
            }
            // Delivers the contract's synchronous value to the registry under the request code
            // held in code.
            2 -> (target as ActivityResultRegistry).dispatchResult(code, (payload as ActivityResultContract.SynchronousResult<*>).value)
            3 -> {
                // The send failure goes back inside an intent-sender result intent, dispatched
                // as cancelled.
                val intent = Intent()
                    .setAction(StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                    .putExtra(StartIntentSenderForResult.EXTRA_SEND_INTENT_EXCEPTION, payload as IntentSender.SendIntentException)
                (target as ActivityResultRegistry).dispatchResult(code, Activity.RESULT_CANCELED, intent)
            }
            4 -> {
                val holder = target as X0.r_2
                val debug = B1.f_2.z()
                val message = payload as com.google.protobuf.a_2
                val stream = holder.d as o3.b_2
                // Logging happens only when the debug check is true, and it names the stream by
                // its identity hash in hex.
                if (debug) {
                    B1.f_2.m(1, stream.javaClass.simpleName, "(%x) Stream received (%s): %s",
                        System.identityHashCode(stream), code, message)
                }
                // The code picks the stream method: 1 goes to the first call, and any other value
                // goes to the second.
                if (code == 1) stream.e(message) else stream.f(message)
            }
            5 -> (target as G.q_2).c(code, payload as camera.features.W_2)
            6 -> (target as G.q_2).b(code, payload as G.w_2)
            7 -> {
                val holder = target as F1.F_2
                val active = holder.b
                val completer = payload as j0.i_2
                // An inactive holder fails the completer at once, after setting the shared state's
                // c to 0 under that state's lock.
                if (!active) {
                    val state = holder.d as t.k0_2
                    synchronized(state.a) { state.c = 0 }
                    completer.d(A.p_2("Camera is not active."))
                } else {
                    holder.a()
                    // Both assertions require that no earlier request is still pending before the
                    // new listener and completer are stored on the holder.
                    w0.e_2.g("mRunningCompleter should be null when starting set a new exposure compensation value", holder.f == null)
                    w0.e_2.g("mRunningCaptureResultListener should be null when starting set a new exposure compensation value", holder.g == null)
                    val listener = t.j0_2(code, completer)
                    holder.g = listener
                    holder.f = completer
                    val control = holder.c as t.o_2
                    control.r(listener)
                    control.F()
                }
            }
            8 -> (target as t.I0_2).a(code, payload as j0.i_2)
            9 -> ((target as t.m_2).b as CameraCaptureSession.CaptureCallback).onCaptureSequenceAborted(payload as CameraCaptureSession, code)
            else -> ((target as t.v_2).b as CameraDevice.StateCallback).onError(payload as CameraDevice, code)
        }
    }
}
