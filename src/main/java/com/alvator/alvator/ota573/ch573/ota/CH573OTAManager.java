package com.alvator.alvator.ota573.ch573.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.alvator.alvator.ble.BleConstant;
import com.alvator.alvator.ota573.ch573.ota.callback.IProgress;
import com.alvator.alvator.ota573.ch573.ota.entry.CurrentImageInfo;
import com.alvator.alvator.ota573.ch573.ota.exception.CH573OTAException;
import com.alvator.alvator.ota573.exception.BLELibException;
import com.alvator.alvator.util.ble.CommandUtil;
import com.alvator.alvator.util.ble.FirmwareBleAnalysis;
import com.alvator.alvator.util.ble.FormatUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Updates a pack's firmware over its boot service (BAA0/BAA1) with the IAP frames of CommandUtil:
 * each frame is written to BAA1, then BAA1 is read until its first byte is 0 (done). The manager
 * keeps one GATT connection of its own. connect() and start() block until the pack has answered,
 * so they run on a worker thread; the GATT callbacks hand the answers over through mAnswers.
 */
public class CH573OTAManager {
    private static final long ANSWER_TIMEOUT_MS = 5000;
    private static final long STATUS_TIMEOUT_MS = 10000;
    private static final long STATUS_POLL_MS = 20;
    /** Queued when the link drops or a GATT operation fails. */
    private static final byte[] LINK_LOST = new byte[0];

    private static CH573OTAManager instance;

    /** Hears the running start(); set to null, it hears nothing more. */
    public volatile IProgress progress;

    private final BlockingQueue<byte[]> mAnswers = new LinkedBlockingQueue<>();
    private volatile BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    private volatile boolean mConnected;
    private volatile boolean mCancelled;

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mGatt) {
                return;
            }
            mConnected = newState == BluetoothProfile.STATE_CONNECTED;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mAnswers.add(LINK_LOST);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID.fromString(BleConstant.UUID_BLE_SERVICE_BAA0));
            mCharacteristic = service == null ? null : service.getCharacteristic(UUID.fromString(BleConstant.UUID_BLE_WRITE_BAA1));
            mAnswers.add(mCharacteristic == null ? LINK_LOST : new byte[0]);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mAnswers.add(status == BluetoothGatt.GATT_SUCCESS ? new byte[0] : LINK_LOST);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mAnswers.add(status == BluetoothGatt.GATT_SUCCESS ? characteristic.getValue().clone() : LINK_LOST);
        }
    };

    private CH573OTAManager() {
    }

    public static synchronized CH573OTAManager getInstance() {
        if (instance == null) {
            instance = new CH573OTAManager();
        }
        return instance;
    }

    /**
     * Connects to the pack at mac, which must be in boot mode, and reads its boot info
     * (INFO request [0x84, 0x12]). Blocks; run it on a worker thread.
     */
    public CurrentImageInfo connect(Context context, String mac) throws BLELibException {
        close();
        mAnswers.clear();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mGatt = adapter.getRemoteDevice(mac).connectGatt(context, false, mCallback);
        try {
            await();
            write(new byte[]{(byte) 0x84, (byte) 0x12});
            byte[] info = read();
            if (info.length < 9) {
                throw new IOException("no boot info");
            }
            CurrentImageInfo image = new CurrentImageInfo();
            image.setType(info[0] == 1 ? "B" : "A");
            image.setOffset(FormatUtil.bytesToIntLittleEndian(info, 1));
            image.setBlockSize((info[6] & 0xFF) << 8 | (info[5] & 0xFF));
            image.setSupport0x85Instruction(info[7] & 0xFF);
            image.setAppID(info[8] & 0xFF);
            return image;
        } catch (IOException e) {
            close();
            throw new BLELibException("cannot reach " + mac + ": " + e.getMessage());
        }
    }

    /** The lowest address of the hex file's image, where start() erases and programs it. */
    public int getHexFileEraseAddr(File hexFile) throws CH573OTAException {
        return load(hexFile).getMinAddr();
    }

    /**
     * Erases the pack's flash from eraseAddr in the info's blocks, programs the hex file's image
     * there 32 bytes a frame, has the pack verify its sum and ends the update (the pack restarts).
     * Blocks; progress hears each step. A failure is told to onError and thrown: IOException when
     * the link fails, CH573OTAException when the file cannot be read or the pack refuses a frame.
     */
    public void start(int eraseAddr, File hexFile, CurrentImageInfo info, IProgress progress) throws IOException, CH573OTAException {
        this.progress = progress;
        mCancelled = false;
        try {
            byte[] image = load(hexFile).getAllocate().array();
            report(IProgress::onEraseStart);
            command(CommandUtil.getEraseCommand(eraseAddr, (image.length + info.getBlockSize() - 1) / info.getBlockSize()));
            report(IProgress::onEraseFinish);
            report(IProgress::onProgramStart);
            for (int offset = 0; offset < image.length; offset += CommandUtil.getProgrammeLength(image, offset)) {
                if (mCancelled) {
                    report(IProgress::onCancel);
                    return;
                }
                command(CommandUtil.getProgrammeCommand(eraseAddr + offset, image, offset));
                int done = offset + CommandUtil.getProgrammeLength(image, offset);
                report(p -> p.onProgramProgress(done, image.length));
            }
            report(IProgress::onProgramFinish);
            report(IProgress::onVerifyStart);
            // sum of the image as little-endian 32-bit words
            long sum = 0;
            ByteBuffer words = ByteBuffer.wrap(image).order(ByteOrder.LITTLE_ENDIAN);
            while (words.remaining() >= 4) {
                sum += words.getInt();
            }
            command(CommandUtil.getChecksumCommand(eraseAddr, sum, image.length));
            report(p -> p.onVerifyProgress(image.length, image.length));
            report(IProgress::onVerifyFinish);
            write(CommandUtil.getEndCommand());
            report(IProgress::onEnd);
        } catch (IOException | CH573OTAException e) {
            report(p -> p.onError(e.getMessage()));
            throw e;
        }
    }

    /** Stops a running start() before its next frame; it then tells onCancel. */
    public void cancel() {
        mCancelled = true;
    }

    /** Drops the link to mac; close also releases the GATT client. */
    public void disconnect(String mac, boolean close) throws BLELibException {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            throw new BLELibException("not a Bluetooth address: " + mac);
        }
        if (mGatt != null && mac.equals(mGatt.getDevice().getAddress())) {
            mGatt.disconnect();
            if (close) {
                close();
            }
        }
    }

    private void close() {
        mConnected = false;
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    private static FirmwareBleAnalysis load(File hexFile) throws CH573OTAException {
        FirmwareBleAnalysis firmware = new FirmwareBleAnalysis();
        if (!firmware.loadFirmware(hexFile.getParent(), hexFile.getName())) {
            throw new CH573OTAException("cannot read firmware " + hexFile);
        }
        return firmware;
    }

    private void report(Consumer<IProgress> call) {
        IProgress p = progress;
        if (p != null) {
            call.accept(p);
        }
    }

    /** Writes frame, then reads BAA1 until the pack answers 0 (done). */
    private void command(byte[] frame) throws IOException, CH573OTAException {
        write(frame);
        long deadline = System.currentTimeMillis() + STATUS_TIMEOUT_MS;
        while (read()[0] != 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new CH573OTAException(String.format("the pack refused command 0x%02X", frame[0] & 0xFF));
            }
            try {
                Thread.sleep(STATUS_POLL_MS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }

    private void write(byte[] frame) throws IOException {
        if (!mConnected) {
            throw new IOException("not connected");
        }
        mCharacteristic.setValue(frame);
        if (!mGatt.writeCharacteristic(mCharacteristic)) {
            throw new IOException("write failed");
        }
        await();
    }

    private byte[] read() throws IOException {
        if (!mGatt.readCharacteristic(mCharacteristic)) {
            throw new IOException("read failed");
        }
        byte[] answer = await();
        if (answer.length == 0) {
            throw new IOException("empty answer");
        }
        return answer;
    }

    private byte[] await() throws IOException {
        byte[] answer;
        try {
            answer = mAnswers.poll(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (answer == null) {
            throw new IOException("the pack did not answer");
        }
        if (answer == LINK_LOST) {
            throw new IOException("the link to the pack dropped");
        }
        return answer;
    }
}
