/*
 * Lays out the characters of a text one after another along the path of a performer's joint,
 * drawing each as a fading Letter. Every frame, update reloads the parameters, reads the joint
 * from the shared features pool, and adds a letter only after the joint has moved at least one
 * character's width away from a pen position (x, y). The pen then moves that width toward the
 * joint. New letters go into a ring buffer sized by the lifetime. Paint draws the buffer from
 * oldest to newest, and setup both initializes and clears everything.
 */
package mitavel.scholz.marine.agent.typo;

import java.awt.Font;
import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;
import mitavel.scholz.marine.core.utils.ColorUtil;

import processing.core.PFont;

public class Typo extends Element {

    private static final int PARAM_JOINT = 0;
    private static final int PARAM_TEXT = 1;
    private static final int PARAM_FONT = 2;
    private static final int PARAM_TEXT_COLOR = 3;
    private static final int PARAM_MIN_FONT_SIZE = 4;
    private static final int PARAM_FONT_BOLD = 5;
    private static final int PARAM_FONT_ITALIC = 6;
    private static final int PARAM_TEXT_LIFETIME = 7;
    private static final int PARAM_FONT_SMOOTH = 8;
    private static final String DEFAULT_TEXT = "Les grandes personnes m'ont conseillé de laisser de côté les dessins de serpents boas ouverts ou fermés, et de m'intéresser plutôt à la géographie, à l'histoire, au calcul et à la grammaire. C'est ainsi que j'ai abandonné, à l'âge de six ans, une magnifique carrière de peinture. J'avais été découragé par l'insuccès de mon dessin numéro 1 et de mon dessin numéro 2. Les grandes personnes ne comprennent jamais rien toutes seules, et c'est fatigant, pour les enfants, de toujours leur donner des explications.";
    private static final int DEFAULT_COLOR = 0xffffffff;
    /**
     * The lifetime parameter (0.01 to 1.00) is scaled by this value to give the ring size in
     * letters, from 3 up to 300.
     */
    private static final int MAX_LIFETIME_MULTIPLIER = 300;
    private JointEnum joint;
    private String text;
    private TypoFont font;
    private int textColor;
    private int fontSizeMin;
    private boolean boldFont;
    private boolean italicFont;
    private boolean smoothFont;
    /**
     * Toggled by command 1. When false, paint draws nothing and letters stop fading, while update
     * keeps adding letters.
     */
    private boolean showLetters;
    /**
     * Pen position where the next letter is placed. It starts at the origin and advances by one
     * letter width per placed letter.
     */
    private float x;
    private float y;
    /**
     * Index into the text of the next character to draw. It wraps back to 0 after the last
     * character.
     */
    private int counter;
    private float angleDistortion;
    private float stepSize;
    /**
     * Ring buffer of letters, allocated in setup with maxLifetime slots. Once the ring is full,
     * new letters overwrite the oldest.
     */
    private Letter[] activeLetters;
    /**
     * Next slot to write. Once the ring has wrapped, this slot also holds the oldest letter.
     */
    private int index;
    /**
     * Opacity lost per frame by every new letter, derived in setup so that a letter fades out over
     * about maxLifetime frames.
     */
    private int decay;
    private int maxLifetime;
    /**
     * Fallback font used when the font selection holds null. It is chosen once in the constructor.
     */
    private TypoFont defaultTypoFont;

    public Typo() {
        super.setName("Typo");
        super.setAuthor("Alex Example");
        super.setVersion("1.0.0");
        super.setDescription("Draws a text following performer movement.");

        SelectionParameter joint = new SelectionParameter(InputTypeEnum.SELECTION_LIST,
                PARAM_JOINT,
                "Joint",
                "Joint that generates text.",
                JointEnum.RIGHT_HAND,
                JointEnum.RIGHT_HAND,
                JointEnum.getAsList(),
                "name",
                new JointEnumSerializer());

        TextParameter text = new TextParameter(InputTypeEnum.TEXT_BOX,
                PARAM_TEXT,
                "Text",
                "Text painted on screen.",
                DEFAULT_TEXT,
                DEFAULT_TEXT);

        // Starts with the first listed font and switches to any whose name matches "Arial"
        // ignoring case. If several match, the last one wins.
        List<TypoFont> allFonts = TypoFontFactory.getAllTypoFonts();

        defaultTypoFont = allFonts.get(0);
        for (TypoFont t : allFonts) {
            if (t.getName().equalsIgnoreCase("Arial")) {
                defaultTypoFont = t;
            }
        }

        SelectionParameter font = new SelectionParameter(InputTypeEnum.SELECTION_LIST,
                PARAM_FONT,
                "Font",
                "Font used to paint text.",
                defaultTypoFont,
                defaultTypoFont,
                allFonts,
                "name",
                new TypoFontSerializer());

        ColorParameter textColor = new ColorParameter(InputTypeEnum.COLOR,
                PARAM_TEXT_COLOR,
                "Font Color",
                "Color used to paint text on screen.",
                DEFAULT_COLOR,
                DEFAULT_COLOR);

        NumberParameter fontSize = new NumberParameter(InputTypeEnum.INTEGER_SLIDER,
                PARAM_MIN_FONT_SIZE,
                "Minimum Font Size",
                "Minimum font size allowed. The greater the fonts, the slower the typing will get, in order to avoid superposition of characters. [3 - 100]",
                7.0f,
                7.0f,
                3.0f,
                100.0f);

        FlagParameter fontBold = new FlagParameter(InputTypeEnum.SWITCH,
                PARAM_FONT_BOLD,
                "Bold Font",
                "Use bold fonts.",
                false,
                false);

        FlagParameter fontItalic = new FlagParameter(InputTypeEnum.SWITCH,
                PARAM_FONT_ITALIC,
                "Italic Font",
                "Use italic fonts.",
                false,
                false);

        NumberParameter textLifetime = new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
                PARAM_TEXT_LIFETIME,
                "Text Lifetime",
                "The time the text will stay on screen. Influences text fading out speed. [0.01 - 1.00]",
                1.0f,
                1.0f,
                0.01f,
                1.0f);

        FlagParameter fontSmooth = new FlagParameter(InputTypeEnum.SWITCH,
                PARAM_FONT_SMOOTH,
                "Smooth Fonts",
                "Use smooth fonts.",
                true,
                true);

        // Parameters are stored under the same PARAM_ keys that loadParameters reads, so a key and
        // its cast there must stay in step with these entries.
        super.parameters.put(PARAM_JOINT, joint);
        super.parameters.put(PARAM_TEXT, text);
        super.parameters.put(PARAM_FONT, font);
        super.parameters.put(PARAM_TEXT_COLOR, textColor);
        super.parameters.put(PARAM_MIN_FONT_SIZE, fontSize);
        super.parameters.put(PARAM_FONT_BOLD, fontBold);
        super.parameters.put(PARAM_FONT_ITALIC, fontItalic);
        super.parameters.put(PARAM_TEXT_LIFETIME, textLifetime);
        super.parameters.put(PARAM_FONT_SMOOTH, fontSmooth);
    }

    /**
     * Copies every parameter value into fields. It runs on every update so that changes made while
     * the performance is running take effect on the next frame.
     */
    private void loadParameters() {
        joint = (JointEnum) ((SelectionParameter) super.parameters.get(PARAM_JOINT)).getValue();
        text = ((TextParameter) super.parameters.get(PARAM_TEXT)).getValue();
        font = (TypoFont) ((SelectionParameter) super.parameters.get(PARAM_FONT)).getValue();
        if (font == null) {
            font = defaultTypoFont;
        }
        textColor = ((ColorParameter) super.parameters.get(PARAM_TEXT_COLOR)).getValue();
        // Forces full alpha, because each Letter replaces the alpha with its own fading
        // transparency anyway.
        textColor = ColorUtil.setAlpha(textColor, (byte) 0xff);
        fontSizeMin = (int) ((NumberParameter) super.parameters.get(PARAM_MIN_FONT_SIZE)).getValue();
        boldFont = ((FlagParameter) super.parameters.get(PARAM_FONT_BOLD)).getValue();
        italicFont = ((FlagParameter) super.parameters.get(PARAM_FONT_ITALIC)).getValue();
        float maxLifetimeParam = ((NumberParameter) super.parameters.get(PARAM_TEXT_LIFETIME)).getValue();
        // For example, 1.0 gives 300 and 0.01 gives 3.
        maxLifetime = Math.round(MAX_LIFETIME_MULTIPLIER * maxLifetimeParam);
        smoothFont = ((FlagParameter) super.parameters.get(PARAM_FONT_SMOOTH)).getValue();
    }

    @Override
    public void setup() {
        showLetters = true;
        x = 0;
        y = 0;
        counter = 0;
        index = 0;
        angleDistortion = 0;

        this.loadParameters();

        // The ring is sized only here, so it keeps the lifetime that was in effect when setup last
        // ran.
        activeLetters = new Letter[maxLifetime];
        // For example, a lifetime of 300 gives round(0.85) = 1 per frame, and a lifetime of 3
        // gives round(85) = 85.
        decay = Math.round(255 / (float) maxLifetime);
    }

    @Override
    public void update() {
        // Reloading here also refreshes the font, color and size settings that are applied to each
        // new letter below.
        this.loadParameters();

        super.performance.textAlign(Performance.LEFT);
        super.performance.smooth();

        float mouseX = 0;
        float mouseY = 0;

        PerformerPosition performer = FeaturesPool.getInstance().getPerformerPosition();

        // With no performer, no joint selected or no text, the frame adds no letter and only the
        // existing letters keep fading.
        if (performer != null && this.joint != null && !text.isEmpty()) {
            JointPosition joint = performer.getPosition(this.joint);

            if (joint != null) {
                mouseX = joint.getX();
                mouseY = joint.getY();
                // On the floor plane the joint's Z is used as the second coordinate, matching how
                // Letter places y as depth.
                if (ProjectionPlane.FLOOR.equals(super.performance.getPlane())) {
                    mouseY = joint.getZ();
                }


                // A candidate letter is built every frame but is only stored if the distance check
                // below passes.
                Letter nextLetter = new Letter(super.performance, decay);
                float d = Performance.dist(x, y, mouseX, mouseY);
                // The AWT style constants add up as bit flags: PLAIN 0, BOLD 1 and ITALIC 2, so
                // both options give 3.
                int fontStyle = Font.PLAIN;
                if (boldFont) {
                    fontStyle += Font.BOLD;
                }
                if (italicFont) {
                    fontStyle += Font.ITALIC;
                }
                // The font is built at size 14, and the letter then scales it through textSize
                // when it is painted.
                nextLetter.setFont(new PFont(new Font(font.getName(), fontStyle, 14), smoothFont));
                nextLetter.setColor(textColor);
                // Faster movement gives larger letters: with a minimum of 7 and a joint 20 units
                // from the pen, the size is 7 + 10 = 17.
                nextLetter.setSize(fontSizeMin + (d / 2));
                // The text may have been shortened since the last letter.
                if (counter > (text.length() - 1)) {
                    counter = 0;
                }
                nextLetter.setLetter(text.charAt(counter) + "");

                // The width is measured with the performance's current text settings and serves
                // both as the threshold and as the pen's step.
                stepSize = super.performance.textWidth(nextLetter.getLetter());

                // Waiting until the joint is at least one character width away keeps letters from
                // piling up while the performer stands still.
                if (d >= stepSize) {
                    float angle = Performance.atan2(mouseY - y, mouseX - x);

                    nextLetter.setX(x);
                    nextLetter.setY(y);
                    // The letter is placed at the old pen position and turned to face the joint.
                    // angleDistortion is 0 after setup, so the random offset is zero there.
                    nextLetter.setRotate(angle + super.performance.random(angleDistortion));

                    activeLetters[index] = nextLetter;
                    // Moves the write slot forward around the ring, which keeps the size setup
                    // gave it. For example, with 300 slots, slot 299 wraps to 0.
                    index = ++index % activeLetters.length;

                    counter++;
                    if (counter > (text.length() - 1)) {
                        counter = 0;
                    }

                    // Moves the pen one letter width along the same angle, so the next letter
                    // starts where this one ends.
                    x += Performance.cos(angle) * stepSize;
                    y += Performance.sin(angle) * stepSize;
                }
            }
        }
    }

    @Override
    public void paint() {
        if (showLetters) {
            // Drawing from the write slot to the end and then from 0 up to it goes from oldest to
            // newest, so newer letters are drawn over older ones. Each letter fades once per
            // painted frame.
            for (int i = index; i < activeLetters.length; i++) {
                if (activeLetters[i] != null) {
                    activeLetters[i].update();
                    activeLetters[i].paint();
                }
            }
            for (int i = 0; i < index; i++) {
                if (activeLetters[i] != null) {
                    activeLetters[i].update();
                    activeLetters[i].paint();
                }
            }
        }
    }

    @Override
    public void fireCommand(int command, Object... params) {
        // Command 1 switches letter display on or off. Command 2 calls setup again, which resets
        // the pen, empties the ring and recomputes the lifetime and decay.
        if (command == 1) {
            showLetters = !showLetters;
            System.out.println("1: Show Letters: " + showLetters);
        } else if (command == 2) {
            this.setup();
            System.out.println("2: Clear Screen");
        }
    }
}
