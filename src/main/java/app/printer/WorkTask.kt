/*
 * Bundles up to five loosely typed values with a kind into a Runnable, and run casts them back and
 * dispatches on kind. Kind 0 opens a classic Bluetooth RFCOMM connection for a BtClassicManager
 * and stores the socket in that class's shared fields. Kinds 1, 3 and 4 forward their values to
 * static helpers, and kind 2 blocks on a task's result before calling a client. The last kind runs
 * a block and mirrors its outcome into LiveData and the callback object. The secondary
 * constructors fix the kind at 3, 4 or 5.
 */
package app.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Trace
import androidx.lifecycle.MutableLiveData
import app.dispatch.TaskDispatcher
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.revenuecat.purchases.`PurchasesOrchestrator$Companion$canMakePayments$2$1`
import com.revenuecat.purchases.interfaces.Callback
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.googlesignin.GoogleSignInPlugin
import io.flutter.plugins.googlesignin.Messages
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/** Runs a stored one-shot task. */
class WorkTask(val argument: Any?, val owner: Any?, val receiver: Any?, val secondArgument: Any?, val callback: Any?, val kind: Int) : Runnable {

    constructor(
        owner: FlutterFirebaseFirestorePlugin, receiver: GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp,
        argument: String, secondArgument: String, callback: GeneratedAndroidFirebaseFirestore.Result<*>
    ) : this(argument, owner, receiver, secondArgument, callback, 3)

    constructor(
        owner: GoogleSignInPlugin.Delegate, receiver: Boolean?, secondArgument: Messages.Result<*>?,
        callback: UserRecoverableAuthException, argument: String
    ) : this(argument, owner, receiver, secondArgument, callback, 4)

    constructor(
        owner: s1.h_2, argument: String, receiver: Function0<*>, secondArgument: MutableLiveData<*>, callback: j0.i_2
    ) : this(argument, owner, receiver, secondArgument, callback, 5)

    override fun run() { when (kind) {
        0 -> {
            val adapter = receiver as BluetoothAdapter
            val device = secondArgument as BluetoothDevice
            val uuid = BtClassicManager.sppUuid
            // A repeat request is one for the address already held while the shared socket is
            // still connected. It only adds this manager and reports through ConnectResultTask,
            // without reconnecting.
            val repeat = BtClassicManager.address == argument as String && BtClassicManager.socket?.isConnected() == true
            val connected = BtClassicManager.connectedManagers
            val result = callback as MethodChannel.Result
            val manager = owner as BtClassicManager
            if (repeat) { connected.add(manager); manager.mainHandler.post(ConnectResultTask(manager, result, 2)); return }
            // Another manager on the open socket blocks the new connection. The identity
            // comparison means this manager never counts against itself.
            val peerActive = connected.any { it !== manager }
            if (BtClassicManager.socket != null && peerActive) { manager.mainHandler.post(ResultPost(result, 2)); return }
            // The delegate's closeConnection is called and the connected set is cleared before a
            // new socket is opened.
            camera.features.GenericDelegate.closeConnection()
            connected.clear()
            // Discovery is cancelled first, and a SecurityException from that is ignored so the
            // connect still goes ahead.
            try { try { adapter.cancelDiscovery() } catch (e: SecurityException) {}
                var sock: BluetoothSocket
                // Three attempts run in order: secure socket, insecure socket, then
                // createRfcommSocket on channel 1 through reflection. A socket whose connect fails
                // is closed, and only the last failure reaches the outer catch.
                fun open(s: BluetoothSocket) = try { s.connect(); s } catch (e: IOException) { s.close(); throw e }
                try { sock = open(device.createRfcommSocketToServiceRecord(uuid)) }
                catch (e1: IOException) { try { sock = open(device.createInsecureRfcommSocketToServiceRecord(uuid)) }
                catch (e2: IOException) { sock = open(device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType).invoke(device, 1) as BluetoothSocket) } }
                // The shared fields are set only after a connect succeeds, so a failed attempt
                // leaves the previous socket fields untouched.
                BtClassicManager.socket = sock; BtClassicManager.outputStream = sock.outputStream; BtClassicManager.address = argument as String
                connected.add(manager)
                // A daemon reader thread on the new socket does not keep the process alive. Its
                // handle is kept in readerThread.
                val reader = Thread(SocketTask(sock, 0)); reader.isDaemon = true; reader.start(); BtClassicManager.readerThread = reader
                manager.mainHandler.post(ConnectResultTask(manager, result, 3))
            } catch (e: SecurityException) { manager.mainHandler.post(TaskDispatcher(5, result, e)) }
            catch (e: Exception) { manager.mainHandler.post(ErrorReportTask(result, e, 0)) }
        }
        1 -> `PurchasesOrchestrator$Companion$canMakePayments$2$1`.a(argument as AtomicBoolean, owner as F1.m_2, receiver as Callback<*>, secondArgument as F1.b_2, callback as List<*>?)
        2 -> {
            val task = owner as TaskCompletionSource<*>
            val context = receiver as Context
            val request = secondArgument as i3.u_2
            val options = callback as o3.j
            val client = argument as i3.o_2
            // Tasks.await blocks this thread until the task finishes. Interruption or a failed
            // task is rethrown wrapped in RuntimeException.
            try { client.a(context, Tasks.await(task.task) as g3.f_2, request, options) }
            catch (e: InterruptedException) { throw RuntimeException(e) }
            catch (e: ExecutionException) { throw RuntimeException(e) }
        }
        3 -> FlutterFirebaseFirestorePlugin.F(owner as FlutterFirebaseFirestorePlugin,
            receiver as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp,
            argument as String,
            secondArgument as String,
            callback as GeneratedAndroidFirebaseFirestore.Result<*>)
        4 -> GoogleSignInPlugin.Delegate.m(owner as GoogleSignInPlugin.Delegate, receiver as Boolean?, secondArgument as Messages.Result<*>?, callback as UserRecoverableAuthException, argument as String)
        else -> {
            val name = argument as String; val block = receiver as Function0<*>
            @Suppress("UNCHECKED_CAST")
            val live = secondArgument as MutableLiveData<Any?>; val task = callback as j0.i_2
            // Tracing is decided once, so endSection in finally runs only when beginSection did.
            val traced = android.support.v4.media.session.a_2.t()
            try {
                if (traced) { Trace.beginSection(android.support.v4.media.session.a_2.J(name)) }
                // On success, the live data and the callback get the same state value. Any
                // Throwable is posted to the live data wrapped in a new object and handed to the
                // callback, instead of escaping.
                try { block(); val state = s1.h_2.c; live.postValue(state); task.b(state) }
                catch (throwable: Throwable) { live.postValue(s1.u_2(throwable)); task.d(throwable) }
            } finally { if (traced) { Trace.endSection() } }
        }
    } }
}
