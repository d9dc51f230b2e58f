/*
 * Describes one reading item: a list of ReadInfoP sound paragraphs, an optional text block
 * (TextModel) and a paged view of the sounds, with showType choosing how they are combined.
 * TextModel nests its own paged list of text strings. Everything is exposed through getters only.
 */
package com.mireto.student.entity;

import com.mireto.common.model.PageModel;

import java.io.Serializable;
import java.util.List;

public class ReadInfoModel implements Serializable{
    private static final long serialVersionUID = -695343586823313038L;
    private List<ReadInfoP> sounds;
    private TextModel text;
    /**
     * Defaults to 0 when never assigned, which is none of the three listed modes.
     */
    private int showType;//showType = 1（文本+音频） 2（纯文本）3 （纯音频）
    private PageModel<List<ReadInfoP>> soundPage;

    public TextModel getText() {
        return text;
    }

    public int getShowType() {
        return showType;
    }

    public List<ReadInfoP> getSounds() {
        return sounds;
    }

    public PageModel<List<ReadInfoP>> getSoundPage() {
        return soundPage;
    }

    /**
     * Declared as a non-static inner class, so each TextModel instance holds a reference to an
     * enclosing ReadInfoModel.
     */
    public class TextModel implements Serializable{
        private static final long serialVersionUID = 4539236765291774532L;
        private String id;
        private String type;
        private String title;
        private String text;
        private String language;
        private String bgImage;
        private String fontColor;
        private String bgColor;
        private PageModel<List<String>> textPage;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getLanguage() {
            return language;
        }

        public String getBgImage() {
            return bgImage;
        }

        public PageModel<List<String>> getTextPage() {
            return textPage;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getBgColor() {
            return bgColor;
        }
    }
}
