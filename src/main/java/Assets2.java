import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Assets2
{

    public static final Font smallFont,
            smallBold,
            mediumFont,
            mediumBold;

    public static final BitmapFont textFont;

    static
    {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        smallBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        mediumBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        textFont = new BitmapFont(Assets.loadImage("/font.png"), 7, 14, 0x553322);
    }

    public static GameScene effects;
    public static MainCanvas stage;
    public static MMidlet midlet;

    public static SpriteSheet itemSprites;
    public static SpriteSheet armSprites;
    public static SpriteSheet fireSmall;
    public static SpriteSheet fireBig;
    public static SpriteSheet iceSprite;
    public static SpriteSheet dragonSprite;
    
    public static String message, label;

    public static int level,
            lives,
            gold;

    public static boolean soundOn,
            musicOn;
    private static SpriteSheet frameSprite;

    public static void loadSprites()
    {
        armSprites = new SpriteSheet(Assets.loadImage("/arms.png"), 12, 12);
        fireSmall = new SpriteSheet(Assets.loadImage("/fire0.png"), 6, 6);
        fireBig = new SpriteSheet(Assets.loadImage("/fire1.png"), 16, 16);
        iceSprite = new SpriteSheet(Assets.loadImage("/ice.png"), 10, 31);
        dragonSprite = new SpriteSheet(Assets.loadImage("/dragon.png"), 94, 24);
        itemSprites = new SpriteSheet(Assets.loadImage("/items.png"), 16, 16);

        frameSprite = new SpriteSheet(Assets.loadImage("/frame.png"), 16, 16);
    }
    
    public static void drawFrame(int x, int y, int tilesWide, int tilesHigh, Graphics g){
        g.setColor(0xd8ba77);
        g.fillRect(x, y, tilesWide<<4, tilesHigh<<4);
        frameSprite.drawFrame(0, x, y, 0, g);
        frameSprite.drawFrame(1, x + ((tilesWide - 1)<<4), y, 0, g);
        frameSprite.drawFrame(2, x, y + ((tilesHigh - 1)<<4), 0, g);
        frameSprite.drawFrame(3, x + ((tilesWide - 1)<<4), y + ((tilesHigh - 1)<<4), 0, g);
        for(int i=1; i<tilesWide - 1; i++){
            frameSprite.drawFrame(4, x+(i<<4), y, 0, g);
            frameSprite.drawFrame(5, x+(i<<4), y + ((tilesHigh - 1)<<4), 0, g);
        }
        for(int i=1; i<tilesHigh - 1; i++){
            frameSprite.drawFrame(6, x, y + (i<<4), 0, g);
            frameSprite.drawFrame(7, x + ((tilesWide - 1)<<4), y + (i<<4), 0, g);
        }
    }
}
