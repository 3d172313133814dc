/*
 * Bean wrapping a list of VideoQuality entries; the list is null until setList is called.
 */
package com.evvenix.anzoplayer.type;

import java.util.List;

/**
 * The qualities a source serves.
 */
public class VideoQualityModel {
    private List<VideoQuality> list;

    public List<VideoQuality> getList() {
        return list;
    }

    public void setList(List<VideoQuality> list) {
        this.list = list;
    }

    /**
     * One entry, a type string and a name string, both null until set.
     */
    public static class VideoQuality {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
