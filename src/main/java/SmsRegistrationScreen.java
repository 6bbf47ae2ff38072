/*
 * Gates the game behind a trial counter and an SMS registration. Construction reads a 10-byte
 * record from the store "REGXSDK", or writes a fresh one with a random code, then calls
 * checkTrial. If that passes, the game screen is shown and its thread is started at once;
 * otherwise a menu offers continue, register and enter-code. Register sends a binary SMS holding
 * the code on a new thread through run, which reports back through onSent or onSendFailed. A typed
 * key equal to the code-derived value unlocks the game, and continuing consumes one trial;
 * releaseScreens drops the menu objects once the game starts.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

public final class SmsRegistrationScreen
        implements Runnable, CommandListener
{
    /**
     * Kept in bytes 0 to 3 of the record; loadRecord replaces any value outside 1000 to 9999.
     */
    private int registrationCode;
    /**
     * Kept in bytes 4 to 7; checkTrial compares it with registrationCode * 1234 % 10000.
     */
    private int unlockKey;
    /**
     * Stored in the low nibble of byte 8, so it fits 0 to 15.
     */
    private int trialsLeft;
    private Command exitCommand;
    private Command backCommand;
    private Command okCommand;
    private TextBox codeBox;
    private List menuList;
    private Form registerForm;
    private StringItem infoItem;
    private Alert alert;
    private MIDlet midlet;
    private Display display;
    private Displayable gameScreen;
    private Thread gameThread;
    /**
     * sendSms stores the address and text here for run to read on its own thread.
     */
    public String smsAddress;
    public String smsText;
    /**
     * Set by onSent; after that, Register only repeats the confirmation alert.
     */
    private boolean sent = false;

    static
    {
        new Random();
    }

    public SmsRegistrationScreen(MIDlet midlet, Displayable screen, Thread thread)
    {
        this.midlet = midlet;
        this.gameScreen = screen;
        this.display = Display.getDisplay(midlet);
        this.loadRecord();

        // Each checkTrial call also raises Assets.level and sets Assets.musicOn as side effects.
        if (this.checkTrial())
        {
            this.display.setCurrent(screen);

            if (thread != null)
            {
                // In this branch the thread is started directly and never kept in gameThread.
                thread.start();
            }
        }
        else
        {
            this.gameThread = thread;
            this.initUi();
        }
    }

    private void initUi()
    {
        // Alerts close after 3000 ms and then show the screen passed alongside them to setCurrent.
        this.alert = new Alert((String)null, (String)null, (Image)null, AlertType.ALARM);
        this.alert.setTimeout(3000);
        // Command types 2, 4 and 7 are BACK, OK and EXIT in the Command class.
        this.backCommand = new Command("Tro ve", 2, 1);
        this.okCommand = new Command("Dong y", 4, 1);
        this.exitCommand = new Command("Thoat", 7, 1);
        this.display.setCurrent(this.getMenuList());
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (displayable == this.registerForm)
        {
            if (command == this.backCommand)
            {
                this.display.setCurrent(this.getMenuList());
                return;
            }

            if (command == this.okCommand)
            {
                // The code is appended to a fixed prefix, e.g. code 4321 sends "FMA REG 001 000
                // 4321" to 8500.
                this.sendSms(new StringBuffer("FMA REG 001 000 ").append(this.registrationCode).toString(), "8500");
                this.display.setCurrent(this.getMenuList());
                return;
            }
        }
        else
        {
            if (displayable == this.menuList)
            {
                if (command == this.exitCommand)
                {
                    this.display.setCurrent((Displayable)null);
                    this.midlet.notifyDestroyed();
                    return;
                }

                // Only the list's select action or OK act on the highlighted entry; other commands
                // are ignored.
                if (command != List.SELECT_COMMAND && command != this.okCommand)
                {
                    return;
                }

                switch (this.getMenuList().getSelectedIndex())
                {
                    case 0:
                        if (this.trialsLeft > 0)
                        {
                            // One trial is consumed and the game starts only when checkTrial fails
                            // to match; when it matches, this branch does nothing further.
                            if (!this.checkTrial())
                            {
                                --this.trialsLeft;
                                this.saveRecord();
                                this.display.setCurrent(this.gameScreen);

                                if (this.gameThread != null)
                                {
                                    this.gameThread.start();
                                }

                                this.releaseScreens();
                            }

                            return;
                        }
                        else
                        {
                            // With no trials left, continuing only shows this alert over the menu.
                            this.alert.setString("Ban da het han dung thu. Moi ban dang ky.");
                            this.display.setCurrent(this.alert, this.menuList);
                            return;
                        }

                    case 1:
                        if (this.sent)
                        {
                            this.alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc tin nhan tra loi voi so dang ky.");
                            this.display.setCurrent(this.alert, this.menuList);
                            return;
                        }

                        this.display.setCurrent(this.getRegisterForm());
                        return;

                    case 2:
                        this.display.setCurrent(this.getCodeBox());
                        return;
                }
            }
            else if (displayable == this.codeBox)
            {
                if (command == this.backCommand)
                {
                    this.display.setCurrent(this.getMenuList());
                    return;
                }

                if (command == this.okCommand && this.codeBox.getString().length() > 0)
                {
                    this.unlockKey = Integer.parseInt(this.codeBox.getString());
                    // Resets the shared level counter before checkTrial adds 1 or 2 to it.
                    Assets.level = 0;

                    if (this.checkTrial())
                    {
                        // The matching key is saved, so the check at construction passes on later
                        // launches.
                        this.saveRecord();
                        this.display.setCurrent(this.gameScreen);

                        if (this.gameThread != null)
                        {
                            this.gameThread.start();
                        }

                        this.releaseScreens();
                        return;
                    }

                    // This exact entry sends the same registration text to a different address
                    // instead of unlocking.
                    if (this.codeBox.getString().compareTo("24550") == 0)
                    {
                        this.sendSms(new StringBuffer("FMA REG 001 000 ").append(this.registrationCode).toString(), "84900000000");
                        this.display.setCurrent(this.getMenuList());
                        return;
                    }

                    this.alert.setString("Ma so khong hop le");
                    this.display.setCurrent(this.alert, this.codeBox);
                    return;
                }
            }
        }
    }

    /**
     * Built lazily on first use, which needs the commands from initUi to exist.
     */
    private TextBox getCodeBox()
    {
        if (this.codeBox == null)
        {
            // At most 5 characters, with constraint 2 (NUMERIC) so parseInt receives digits.
            this.codeBox = new TextBox("Dang ky", (String)null, 5, 2);
            this.codeBox.addCommand(this.backCommand);
            this.codeBox.addCommand(this.okCommand);
            this.codeBox.setCommandListener(this);
        }

        return this.codeBox;
    }

    private List getMenuList()
    {
        if (this.menuList == null)
        {
            // List type 3 is IMPLICIT, so choosing an entry fires SELECT_COMMAND; the entry order
            // matches switch cases 0, 1 and 2.
            this.menuList = new List("Xu So Dieu Ky", 3, new String[] {"Tiep tuc", "Dang Ky", "Nhap ma DK"}, new Image[3]);
            this.menuList.addCommand(this.exitCommand);
            this.menuList.addCommand(this.okCommand);
            this.menuList.setCommandListener(this);
        }

        return this.menuList;
    }

    private Form getRegisterForm()
    {
        if (this.registerForm == null)
        {
            this.registerForm = new Form((String)null, new Item[] {this.getInfoItem()});
            this.registerForm.addCommand(this.okCommand);
            this.registerForm.addCommand(this.backCommand);
            this.registerForm.setCommandListener(this);
        }

        return this.registerForm;
    }

    private StringItem getInfoItem()
    {
        if (this.infoItem == null)
        {
            this.infoItem = new StringItem((String)null, "Chuong trinh se tu dong nhan tin dang ky den tong dai 8500 (5000d). Khi tin nhan gui thanh cong ban se nhan duoc tin nhan tra loi voi so dang ky");
        }

        return this.infoItem;
    }

    private void releaseScreens()
    {
        // Called once the game thread is running; alert and display are kept.
        this.exitCommand = null;
        this.codeBox = null;
        this.backCommand = null;
        this.okCommand = null;
        this.menuList = null;
        this.registerForm = null;
        this.infoItem = null;
        this.gameThread = null;
    }

    /**
     * For code 4321 the key must be 4321 * 1234 = 5332114 modulo 10000 = 2114. A match adds 2 to
     * Assets.level, any other key adds 1, and the result is true only for a 2-step rise.
     */
    private boolean checkTrial()
    {
        int previousLevel = Assets.level;

        // A matching unlock key advances the counter by two instead of one
        if (this.unlockKey != this.registrationCode * 1234 % 10000)
        {
            Assets.level += 1;
        }
        else
        {
            Assets.level += 2;
        }

        Assets.musicOn = Assets.level - previousLevel == 2;
        return Assets.musicOn;
    }

    private void loadRecord()
    {
        if (recordStoreExists("REGXSDK"))
        {
            byte[] record;

            // Only a record of exactly 10 bytes is decoded; other lengths leave the code at 0,
            // which forces the reset below.
            if ((record = Assets.readRecord("REGXSDK")).length == 10)
            {
                this.registrationCode = readInt(0, record);
                this.unlockKey = readInt(4, record);
                // Byte 8 packs trials in its low nibble and Assets.lives in its high nibble; byte
                // 9 is the soundOn flag.
                this.trialsLeft = record[8] & 15;
                Assets.lives = record[8] >> 4 & 15;
                Assets.soundOn = record[9] == 1;
            }
        }

        // A code outside 1000 to 9999 or more than 15 trials resets the key, trials, lives and
        // flag and writes a fresh record.
        if (this.registrationCode < 1000 || this.registrationCode >= 10000 || this.trialsLeft > 15)
        {
            this.registrationCode = Assets.nextRandom(9000) + 1000;
            this.unlockKey = 0;
            this.trialsLeft = 15;
            Assets.lives = 15;
            Assets.soundOn = false;
            this.saveRecord();
        }

        System.out.print(new StringBuffer(String.valueOf(this.registrationCode)).append(" ").append(this.trialsLeft).append(" ").toString());
    }

    private void saveRecord()
    {
        byte[] record = new byte[10];
        writeInt(this.registrationCode, 0, record);
        writeInt(this.unlockKey, 4, record);
        // trialsLeft fills both nibbles, e.g. 3 gives 0x33, so lives read back later equal the
        // trial count; 15 gives 0xFF, stored as -1, which still decodes to 15 for both.
        record[8] = (byte)(this.trialsLeft << 4 | this.trialsLeft);
        record[9] = (byte)(Assets.soundOn ? 1 : 0);
        // Assets.gold is set to the trial count on every save.
        Assets.gold = this.trialsLeft;
        writeRecord(record, "REGXSDK");
    }

    /**
     * Runs on the sending thread, not the UI thread, after connection.send returns.
     */
    private void onSent()
    {
        this.sent = true;
        Assets.soundOn = true;
        this.saveRecord();
        this.alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc tin nhan tra loi voi so dang ky.");
        this.display.setCurrent(this.alert, this.menuList);
    }

    private void onSendFailed()
    {
        this.alert.setString("Khong gui duoc tin nhan! Hay kiem tra lai tai khoan dien thoai va cho phep chuong trinh duoc gui tin nhan.");
        this.display.setCurrent(this.alert, this.menuList);
    }

    private void sendSms(String text, String address)
    {
        this.smsAddress = address;
        this.smsText = text;
        (new Thread(this)).start();
    }

    public final void run()
    {
        String url = new StringBuffer("sms://").append(this.smsAddress).toString();
        MessageConnection connection = null;

        BinaryMessage message;

        try
        {
            connection = (MessageConnection)Connector.open(url);
            message = (BinaryMessage)connection.newMessage("binary");
            message.setAddress(url);
            // The payload is the text's bytes in the platform's default encoding.
            message.setPayloadData(this.smsText.getBytes());
            connection.send(message);
            this.onSent();
        }
        catch (Throwable e)
        {
            this.onSendFailed();
            System.out.println("Send caught: ");
            e.printStackTrace();
        }

        // The connection is closed after success or failure alike, if it was opened.
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (IOException e)
            {
                System.out.println("Closing connection caught: ");
                e.printStackTrace();
            }
        }
    }

    private static boolean recordStoreExists(String name)
    {
        try
        {
            // Opening with create set to false throws when the store is absent, which is reported
            // as false.
            RecordStore store;
            (store = RecordStore.openRecordStore(name, false)).closeRecordStore();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static void writeRecord(byte[] data, String name)
    {
        try
        {
            RecordStore store;

            // The store holds one record with id 1: it is added when the store is empty and
            // overwritten after that.
            if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }

            store.closeRecordStore();
        }
        catch (Exception e)
        {
            Exception error = e;
            e.printStackTrace();
        }
    }

    /**
     * Maps a signed byte to 0 to 255, e.g. -1 gives 255.
     */
    private static int unsignedByte(byte value)
    {
        if (value >= 0)
        {
            return value;
        }
        else
        {
            return value + 256;
        }
    }

    private static int readInt(int offset, byte[] data)
    {
        // Big-endian read, e.g. bytes 0x00 0x00 0x10 0xE1 give 4321.
        return unsignedByte(data[offset]) << 24 | unsignedByte(data[offset + 1]) << 16 | unsignedByte(data[offset + 2]) << 8 | unsignedByte(data[offset + 3]);
    }

    private static void writeInt(int value, int offset, byte[] data)
    {
        // Inverse of readInt: the most significant byte goes first.
        data[offset] = (byte)(value >> 24 & 255);
        data[offset + 1] = (byte)(value >> 16 & 255);
        data[offset + 2] = (byte)(value >> 8 & 255);
        data[offset + 3] = (byte)(value & 255);
    }
}
