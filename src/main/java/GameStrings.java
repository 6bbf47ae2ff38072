/**
 * Central table of the game's Vietnamese text: place names, dialogue lines, quest and level-up
 * notices, help screens, menu labels and item names. Everything is held in static fields, so any
 * class can read it without an instance. The class is final and has no methods. Fields marked
 * final keep their array reference fixed, while the plain String fields can still be reassigned at
 * run time. The only logic is the static initializer, which fills the two item arrays when the
 * class loads.
 */
public final class GameStrings
{
    /**
     * Nine place names, so code indexing this array must stay within 0 to 8.
     */
    public static final String[] locationNames = new String[]{"Làng Lộc Trỉ", "Rừng Làng", "Rừng Mạc Thiên", "Nhị Trụ Tùng", "Rừng Giả Hầu", "Sông Giang Thành", "Cốc Ngườm Ngao", "Châu Nham Sơn", "Thạch Động"};
    public static String talkLabel = "Giao tiếp";
    public static String injuredMessage = "Bạn đã bị trọng thương! \nVề làng dưỡng sức...";
    public static String nameLabel = "Tên";
    public static String characterInfoTitle = "Thông tin nhân vật";
    public static String maleLabel = "Nam";
    public static String femaleLabel = "Nữ";
    public static String inventoryLabel = "Hành trang";
    public static String skillsLabel = "Kỹ năng";
    public static String[] magicTypes = new String[]{"Hỏa pháp", "Băng pháp", "Rồng pháp"};
    /**
     * The same three words appear as itemNames entries 4 to 6, so weapon order here lines up with
     * those item slots.
     */
    public static String[] weaponTypes = new String[]{"Bùa", "Dao", "Thuốc nổ"};
    public static String otherPlaceMessage = "Đi chổ khác chơi.";
    public static String helpRequestMessage = "Em ơi!Chổ thân tình cho anh nhờ cái này với.";
    public static String helpCryMessage = "Em ơi cứu anh!!!";
    public static String thanksMessage = "Thấy em thật thà và tốt bụng, mình kết nghĩa anh em nhé. Về nhà anh chơi nào!";
    public static String rescueCryMessage = "Cứu ta với! ta sợ quá, hu hu...";
    public static String thankYouMessage = "Cám ơn ngươi đã không ngại nguy hiểm đến đây cứu ta, ngươi muốn ta ban thưởng gì nào? Chúng ta cùng về làng nhé!";
    public static String carefulMessage = "Ngươi hãy cẩn thận, ở đây nguy hiểm đấy";
    public static String trainMessage = "Con hãy cố gắng luyện tập, khi nào đủ mạnh ta sẽ truyền võ công cho.";
    /**
     * The prefix ends in a space and bringSuffix starts with "$", so wrapped around an amount such
     * as 50 they read "...đến đây 50$, ta sẽ truyền võ công cho.".
     */
    public static String bringPrefix = "Con hãy đem đến đây ";
    public static String bringSuffix = "$, ta sẽ truyền võ công cho.";
    /**
     * Works like bringPrefix: with hasEnoughSuffix starting with "$", an amount placed between the
     * two gets the currency mark directly after it.
     */
    public static String hasEnoughPrefix = "Con đã có đủ ";
    public static String hasEnoughSuffix = "$ rồi à, tốt lắm. Đây là bí quyết võ công ta truyền cho con... Hẹn gặp con nữa nhé, ta còn nhiều bí quyết lắm đấy!";
    public static String quest1Message = "Lý Thông đã bị bắt ở rừng Dã Hầu. Hãy đến đó giết Giã Hầu cứu Lý Thông nhé.";
    public static String quest2Message = "Đồ đệ của ta!Con hãy đến sông Giang Thành để giệt Thuồng Luồng trừ họa cho dân làng.";
    public static String quest3Message = "Em ơi! hãy giúp anh đến cốc Ngườm Ngao giết con Trăn tinh nhé, hãy cẩn thận đấy!";
    public static String princessMessage = "Em ơi! Công chúa đã bị Đại Bàng tinh bắt mất rồi. Em hãy xuống hang Đại Bàng ở Thạch Động để cứu công chúa nhé.";
    public static String level5Message = "Chúc mừng bạn đã đạt cấp 5. Bạn đã mạnh lên nhiều rồi đấy. Bạn hãy đến sư phụ để học võ công và gặp người bán hàng để nhận nhiệm vụ.";
    public static String level10Message = "Chúc mừng bạn đã đạt cấp 10. Bạn đã có thể chiến đấu ở sông Giang Thành. Bạn hãy đến sư phụ để học võ công và nhận nhiệm vụ.";
    public static String level15Message = "Chúc mừng bạn đã đạt cấp 15. Bạn đã có thể chiến đấu ở cốc Ngườm Ngao. Bạn hãy đến gặp Lý Thông để nhận nhiệm vụ và gặp sư phụ để học võ công.";
    public static String level20Message = "Chúc mừng bạn đã đạt cấp 20. Bạn đã là một chiến binh mạnh mẽ. Bạn hãy đến gặp Lý Thông để nhận nhiệm vụ cuối cùng.";
    /**
     * Index 0 is the no-quest text, and indices 1 to 4 follow the order of quest1Message,
     * quest2Message, quest3Message and princessMessage, so a quest number from 0 to 4 picks its
     * title directly.
     */
    public static String[] questNames = new String[]{"không có nhiệm vụ", "Đánh Dã Hầu cứu Lý Thông ở rừng Giả Hầu", "Đánh thuồng luồng ở sông Giang Thành", "Đánh Trăn tinh ở cốc Ngườm Ngao", "Đánh đại bàng tinh cứu công chúa ở Thạch Động"};
    public static String questDoneLabel = "xong nhiệm vụ";
    public static String introStory = "Ngày xửa ngày xưa, tại một vùng đất lạ kỳ nọ.Cuộc sống của dân làng vốn yên bình cho đến khi có sự xuất hiện của binh đoàn quái thú. Sự xâm lăng của chúng ngày càng lan rộng, dân chúng lầm than. Những chiến binh gan dạ đã lên đường. Còn bạn hãy đi thẳng đến cánh rừng sau làng để học những kinh nghiệm chiến đấu đầu tiên. Khi về làng bạn có thể mua máu, thú nuôi, nâng cấp vũ khí và đi xe ngựa đến những vùng đất xa xôi.";
    public static String monsterWarning = "Quái vật ở đó rất hung dữ, bạn chưa đủ mạnh để đến đó.";
    public static String cannotGoWarning = "Bạn không thể đến đó nếu chưa làm xong nhiệm vụ.";
    public static String menuLabel = "Menu";
    public static String backLabel = "Trở về";
    public static String okLabel = "OK";
    public static String selectLabel = "Chọn";
    public static String loadingLabel = "Đang nạp...";
    public static String levelUpLabel = "LÊN CẤP";
    /**
     * Each "\n" marks a line break, and the " \n" pairs leave blank lines between the sections.
     */
    public static String creditsText = "Xứ sở diệu kỳ 1.0 \n \nPhát triển: \nSample Studio \ngames.studio.example \n \nPhân phối: \nSample Distributor \nwww.distributor.example \n \nThiết kế - Lập trình: \nLê Quang Hòa \n \nHỗ trợ: \nĐỗ Thị Lan \nHoàng Bảo Phúc \nVũ Thu Hà \n \nCác SP khác: \n- Love Message: Nhắn tin 260 kt + smiley \n- E-map: bản đồ điện tử trên điện thoại";
    public static String controlsText = "Điều khiển: \n \nDi chuyển: phím 4,8 \nNhảy: phím 1,2,3 \nLeo dây: phím 2,8 \nĐổi vũ khí: phím 7 \nTấn công: phím 5 \nKỷ năng: phím 9 \nSử dụng bình HP, STM, MP: phím *,0,#";
    public static String descriptionText = "Bạn sẽ nhập vai vào nhân vật anh hùng, tiêu diệt quái thú cứu giúp dân làng. Bạn phải luyện tập để mạnh mẽ hơn. Bạn sẽ mua các vật dụng tại cô bán hàng, di chuyễn đến nơi khác nhờ anh xa phu, nhận nhiệm vụ đầy thử thách, học võ công từ sư phụ... \nCác thuật ngữ: \nMP: Máu \nSTM: sức khỏe \nMP: năng lượng \nXP: kinh nghiệm \nLV: cấp bậc";
    public static String distanceLabel = "Quảng đường";
    public static String timeLabel = "Thời gian";
    /**
     * Four top-level entries, with the exit entry last.
     */
    public static final String[] mainMenuItems = new String[]{"Thông Tin", "Nhiệm Vụ", "Cấu Hình", "Thoát"};
    /**
     * MenuPanel compares option strings against these elements with ==, so a menu must be built
     * from this very array for its sound, vibration and speed rows to get their special styling.
     * Index 2 is the speed row, which is drawn with a level number appended.
     */
    public static final String[] soundMenuItems = new String[]{"Âm Thanh", "Rung", "Tốc Độ"};
    public static final String[] optionMenuItems = new String[]{"Cách chơi", "Điều khiển", "Về C. Trình"};
    /**
     * Assigned once in the static initializer below; itemNames and itemDescriptions are parallel,
     * eight entries each, so index i names an item and holds its description.
     */
    public static final String[] itemNames;
    public static final String[] itemDescriptions;

    /**
     * Runs once when the class is first loaded, before any code can read itemNames or
     * itemDescriptions.
     */
    static
    {
        String[] soundLabels = new String[]{"Tắt Âm Thanh", "Bật Âm Thanh"};
        String[] vibrationLabels = new String[]{"Tắt Rung", "Bật Rung"};
        String[] speedLabels = new String[]{"Chậm", "Trung Bình", "Nhanh"};
        // Slots 0 to 2 are the three restoring items, slot 3 restores 70% of lost points per its
        // description, slots 4 to 6 are the weapons and slot 7 is the attack helper.
        itemNames = new String[]{"Máu", "Sức lực", "Năng lượng", "Gà ú", "Bùa", "Dao", "Thuốc nổ", "Chim thần"};
        itemDescriptions = new String[]{"Phục hồi máu", "Phục hồi sức lực", "Phục hồi năng lượng", "Phục hồi 70% điểm đã mất", "Bùa", "Dao", "Thuốc nổ", "Hỗ trợ tấn công..."};
    }
}
