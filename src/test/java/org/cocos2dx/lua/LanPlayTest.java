package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import org.cocos2dx.lua.bluetooth.BluetoothClientService;
import org.cocos2dx.lua.bluetooth.BluetoothServerService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Both devices of a LAN match are this one process, driven through AppActivity's calls as Lua makes them.
 * One process is one broadcast bus: both services get every ACTION_DATA_TO_SERVICE, so each bean crosses
 * both ways, and both sides' receivers hear what each service passes on: a message reaches Lua four times.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPlayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    @After
    public void destroyServices() {
        for (ServiceController<? extends Service> service : running.values()) {
            service.destroy();
        }
    }

    @Test
    public void wifiHostAndJoinerFindEachOtherPlayAndLeave() throws Exception {
        AppActivityTest.startGame(app);
        // Stored lowest byte first: 0x0100007f holds 7f 00 00 01, i.e. 127.0.0.1.
        DhcpInfo dhcp = new DhcpInfo();     // 127.0.0.1/8: the host announces itself to 127.255.255.255
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0x000000ff;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        AppActivity.startWifiClientService();
        AppActivity.receiveModelService();
        AppActivity.startWifiServerService();
        AppActivity.sendModelService();
        // The AppActivity calls above only queue services; none of them runs before this.
        createStartedServices();
        String hostFound = "Java_call_addDevice(" + Build.MODEL + ")";
        // The exact count of 1 is what checks that repeated announcements are not listed twice.
        waitForCalls(hostFound, 1);     // announced every second, listed once

        AppActivity.sendWifiConnect("0", 0);
        waitForCalls(Arrays.asList("Java_call_getFirst()", "Java_call_getComity()",
                "Java_call_setOppoLanName(" + Build.MODEL + ")", "Java_call_createSetConnect()",
                "Java_call_setFirst(0)", "Java_call_setComity(0)", "Java_call_joinSetConnect()"));
        assertEquals(Collections.emptyList(), AppActivityTest.offGlLuaCalls());    // Lua's state is the GL thread's

        AppActivity.sendMove(4242);
        // Four, as the class comment explains: each service relays the bean, and both receivers
        // hear each relay.
        waitForCalls("Java_call_receiveOppoMove(4242)", 4);
        AppActivity.sendStatus(3);
        waitForCalls("Java_call_receiveOppoStatus(3)", 4);
        AppActivity.sendGiveUp();
        waitForCalls("Java_call_receiveOppoGiveup()", 4);
        AppActivity.sendDrawReq();
        waitForCalls("Java_call_receiveOppoDraw()", 4);
        AppActivity.SendDrawAck(1);     // only the joiner hears ISDRAW_FROM_SERVER, only the host ISDRAW_FROM_CLIENT
        waitForCalls("Java_call_receiveOppoDrawAck(1)", 2);
        AppActivity.sendUndoReq();
        waitForCalls("Java_call_receiveOppoUndo()", 4);
        AppActivity.SendUndoAck(1);
        waitForCalls("Java_call_receiveOppoUndoAck(1)", 4);
        AppActivity.sendLeave();
        waitForCalls("Java_call_receiveOppoStatus()", 4);

        // the joiner goes: the host's link drops; stopping one's own link is no drop
        AppActivity.stopWifiClient();
        // Destroying the joiner's client service is what closes the host's link.
        destroyStoppedServices();
        waitForCalls("Java_call_receiveOppoStatus(6)", 1);
        AppActivity.stopWifiServer();
        AppActivity.stopSendModel();
        AppActivity.stopReceiveModel();
        destroyStoppedServices();
        // Stopping again with nothing running must not fail. These stop requests are drained by
        // the next createStartedServices.
        AppActivity.stopWifiServer();   // leaving the LAN room again
        AppActivity.stopWifiClient();

        // a new search lists the same host again
        AppActivity.startWifiClientService();
        AppActivity.receiveModelService();
        AppActivity.sendModelService();
        createStartedServices();
        // Counts add up over the whole test: 2 means the new search listed the host once more.
        waitForCalls(hostFound, 2);
        // The stops and the second search must not report the drop again.
        assertEquals(1, count("Java_call_receiveOppoStatus(6)"));
    }

    @Test
    public void bluetoothJoinerFindsHostConnectsAndPlays() throws Exception {
        AppActivity game = AppActivityTest.startGame(app).get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice hostDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(hostDevice).setName("HostPhone");

        AppActivity.bluetoothDiscovered();      // the user lets the host be discovered for 120 s
        // For a discoverable request the result code is the granted duration in seconds.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), 120, null);
        AppActivity.openBluetooth();
        createStartedServices();
        assertTrue(adapter.isDiscovering());
        deviceFound(hostDevice);
        waitForCalls(Arrays.asList("Java_call_confirmCreate()", "Java_call_confirmJoin()",
                "Java_call_addDevice(HostPhone)"));

        Service host = running.get(BluetoothServerService.class.getName()).get();
        // The server service's own thread sets this field once it listens; until then it may be
        // null.
        waitFor(() -> ReflectionHelpers.getField(host, "socket") instanceof BluetoothServerSocket);
        BluetoothServerSocket listening = ReflectionHelpers.getField(host, "socket");
        // Queues an incoming connection on the listening socket and returns the host's end of it.
        BluetoothSocket hostEnd = shadowOf(listening).deviceConnected(ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
        AppActivity.sendConnect("0", 0);
        Service joiner = running.get(BluetoothClientService.class.getName()).get();
        waitFor(() -> ReflectionHelpers.getField(joiner, "socket") != null);
        // The joiner ends discovery before it connects.
        assertFalse(adapter.isDiscovering());
        BluetoothSocket joinerEnd = ReflectionHelpers.getField(joiner, "socket");
        // Shadow sockets are not linked to each other: each pipe carries one direction, and the
        // two together make the link.
        pipe(shadowOf(joinerEnd).getOutputStreamSink(), shadowOf(hostEnd).getInputStreamFeeder());
        pipe(shadowOf(hostEnd).getOutputStreamSink(), shadowOf(joinerEnd).getInputStreamFeeder());
        waitForCalls(Arrays.asList("Java_call_createSetConnect()", "Java_call_joinSetConnect()"));
        assertEquals(Collections.emptyList(), AppActivityTest.offGlLuaCalls());
        AppActivity.sendMove(77);
        waitForCalls("Java_call_receiveOppoMove(77)", 4);

        // the radio link drops: each service reports it once, both receivers pass it on
        shadowOf(joinerEnd).getInputStreamFeeder().close();
        shadowOf(hostEnd).getInputStreamFeeder().close();
        waitForCalls("Java_call_receiveOppoStatus(6)", 4);
        AppActivity.stopBluetoothServer();
        AppActivity.stopBluetoothClient();
        destroyStoppedServices();
        AppActivity.stopBluetoothServer();   // leaving the LAN room again

        // joining again lists the same host again
        AppActivity.openBluetooth();
        createStartedServices();
        deviceFound(hostDevice);
        waitForCalls("Java_call_addDevice(HostPhone)", 2);
    }

    /** The system's discovery result, then the end of the discovery. */
    private void deviceFound(BluetoothDevice device) {
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        app.sendBroadcast(found);
        // Without the finish broadcast the joiner's search does not end.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** Carries one direction of the Bluetooth link between the two shadow sockets. */
    private static void pipe(InputStream from, OutputStream to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                // read gives -1 at end of stream. A closed socket throws instead, which also ends
                // the thread, silently.
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (Exception e) {
            }
        });
        // A daemon thread blocked in read cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Creates the services the game screen started, as the system does. The stop requests made on the way are
     * each device's for the other device's UDP service, so they are dropped here.
     */
    private void createStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // create() runs only onCreate: onStartCommand is never called for these services.
            running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
        }
        // Stop requests are discarded without destroying anything.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
    }

    /** Destroys the services the game screen stopped. */
    private void destroyStoppedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // Stops for services never created, or already destroyed, have no controller.
            ServiceController<? extends Service> service = running.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    private static int count(String call) {
        return Collections.frequency(AppActivityTest.luaCalls(), call);
    }

    private static void waitForCalls(String call, int times) throws InterruptedException {
        // waitFor stops at "at least"; the exact check afterwards catches extra calls that already
        // arrived.
        waitFor(() -> count(call) >= times);
        assertEquals(call, times, count(call));
    }

    private static void waitForCalls(List<String> calls) throws InterruptedException {
        // Presence only: the order and the number of these calls are not checked.
        waitFor(() -> AppActivityTest.luaCalls().containsAll(calls));
    }

    /** Runs the main looper while the link threads work, until the condition holds (5 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit.
        for (int i = 0; i < 250; i++) {
            // Broadcasts and runnables that link threads post reach their receivers only when the
            // main looper runs.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails with the calls seen so far, which shows what did arrive.
        assertTrue("timed out; Lua calls: " + AppActivityTest.luaCalls(), condition.getAsBoolean());
    }
}
