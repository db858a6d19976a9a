package com.alvator.alvator.ble.packet;

import com.alvator.alvator.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The type Packet base.
 */
public abstract class PacketBase {
    /**
     * The constant LOG_TAG.
     */
    public static String LOG_TAG = "PackBase";

    /**
     * Both static lists are shared by every packet, and each one is guarded by its own lock.
     */
    private static final List<PacketBase> mPackList = new ArrayList<>();
    private static final List<PackSend> mPackSendList = new ArrayList<>();
    private final static Lock mPackListLock = new ReentrantLock();
    private final static Lock mPackSendListLock = new ReentrantLock();
    /**
     * Shared by every packet and applied in both directions, so set it before any frame is built
     * or read. Only its low 8 bits matter once the XOR result is cast to byte.
     */
    private static int macID;

    private byte cmdWord;


    /**
     * Assemble list.
     *
     * @return the list
     */
    public List<Byte> assemble() {
        return null;
    }


    /**
     * Assemble byte list.
     *
     * @param cmd   the cmd
     * @param value the value
     * @return the list
     */
    public List<Byte> assembleByte(List<Byte> cmd, byte value) {
        // Returns the same list so calls can chain; a null list gets nothing added.
        if (cmd == null) {
            return null;
        }

        cmd.add(value);
        return cmd;
    }


    /**
     * Gets cmd word.
     *
     * @return the cmd word
     */
    public byte getCmdWord() {
        return cmdWord;
    }

    /**
     * Sets cmd word.
     *
     * @param cmdWord the cmd word
     */
    public void setCmdWord(byte cmdWord) {
        this.cmdWord = cmdWord;
    }


    /**
     * Clear packs.
     */
    public static void clearPacks() {
        try {
            // The locks are always taken in a fixed order, pack list first and then send list.
            // Other code that takes both should use the same order.
            mPackListLock.lock();
            mPackSendListLock.lock();

            mPackList.clear();
            mPackSendList.clear();
        } finally {
            mPackListLock.unlock();
            mPackSendListLock.unlock();
        }
    }


    /**
     * Parse byte.
     *
     * @param buf the buf
     * @return byte [ ]
     */
    public static byte[] parseByte(byte[] buf) {
        byte[] bleData = new byte[buf.length];

        for (int i = 0; i < buf.length; i++) {
            // XOR with the same value undoes itself, so this reverses the masking done on sent
            // frames.
            bleData[i] = (byte) (buf[i] ^ macID);
        }

        StringBuilder tmpStr = new StringBuilder();
        for (int i = 0; i < bleData.length; i++) {
            tmpStr.append(String.format(" %02x", bleData[i]));
        }
        LogUtil.d(LOG_TAG, "App数据收: " + tmpStr + ":");

        return bleData;
    }


    /**
     * 组装发送封包：记录日志，并将每个字节与 macID 异或。
     *
     * @param aPack the pack
     * @return the pack send, or null when the pack assembles nothing
     */
    public static PackSend assemblePackSend(PacketBase aPack) {
        try {
            mPackSendListLock.lock();
            // Cleared first, so the list only ever holds the frame built by this call.
            mPackSendList.clear();
            List<Byte> lSendData = aPack.assemble();

            if (lSendData != null) {
                //log
                StringBuilder tmpStr = new StringBuilder();
                for (byte tmpData : lSendData) {
                    tmpStr.append(String.format(" %02x", tmpData));
                }
                LogUtil.d(LOG_TAG, "App数据发: " + tmpStr + ":");

                byte[] tmpData = new byte[lSendData.size()];
                for (int i = 0; i < lSendData.size(); i++) {
                    // Each byte is XORed with macID after the log line, so the log shows the
                    // unmasked frame.
                    tmpData[i] = (byte) (lSendData.get(i) ^ macID);
                }

                PackSend packSend = new PackSend(tmpData);
                mPackSendList.add(packSend);

                if (mPackSendList.size() > 0) {
                    return mPackSendList.get(0);
                } else {
                    return null;
                }

            } else {
                return null;
            }

        } finally {
            mPackSendListLock.unlock();
        }
    }


    /**
     * Applies the same masking as assemblePackSend but stores nothing. aPack must override
     * assemble: the base returns null, and size() would then throw NullPointerException.
     */
    public static byte[] assembleByte(PacketBase aPack) {

        List<Byte> lSendData = aPack.assemble();

        byte[] tmpData = new byte[lSendData.size()];

        //log
        StringBuilder tmpStr = new StringBuilder();
        for (byte lPackage : lSendData) {
            tmpStr.append(String.format(" %02x", lPackage));
        }
        LogUtil.d(LOG_TAG, "App数据发: " + tmpStr + ":");

        for (int i = 0; i < lSendData.size(); i++) {
            tmpData[i] = (byte) (lSendData.get(i) ^ macID);
        }

        return tmpData;
    }

    /**
     * Parse.
     *
     * @param buf The buf
     */
    public abstract void parse(byte[] buf);


    /**
     * Sets mac id.
     *
     * @param macID the mac id
     */
    public static void setMacID(int macID) {
        PacketBase.macID = macID;
    }


    /**
     * The type pack send
     */
    public static class PackSend {
        /**
         * Holds the bytes after masking. The array is kept as passed in, not copied.
         */
        private final byte[] sendContent; // 发送命令

        public PackSend(byte[] aSendContent) {
            sendContent = aSendContent;
        }

        public byte[] getSendContent() {
            return sendContent;
        }
    }
}
