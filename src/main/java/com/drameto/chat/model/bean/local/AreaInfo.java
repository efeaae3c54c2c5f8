/*
 * Maps String keys to Province objects in insertion order, forming a three-level tree: each
 * Province holds a map of City objects and each City a map of Area objects. The child maps are set
 * and read whole through setters and getters, so caller and bean share the same map instance.
 * Equality at every level compares only the name, so two entries with equal names count as equal
 * even when their codes or child maps differ.
 */
package com.drameto.chat.model.bean.local;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class AreaInfo extends LinkedHashMap<String, AreaInfo.Province> implements Serializable {
    /**
     * The three classes are non-static inner classes, so building one in Java code needs an
     * enclosing AreaInfo instance.
     */
    public class Area {
        private String code;
        private String name;

        @Override
        public boolean equals(Object o) {
            if (o instanceof Area) {
                // Throws NullPointerException if this name is null; a null or non-Area argument
                // goes to the false branch instead.
                return name.equals(((Area) o).name);
            } else {
                return false;
            }
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class City {
        private Map<String, Area> areaMap;
        private String name;

        @Override
        public boolean equals(Object o) {
            if (o instanceof City) {
                return name.equals(((City) o).name);
            } else {
                return false;
            }
        }

        public Map<String, Area> getAreaMap() {
            return areaMap;
        }

        public String getName() {
            return name;
        }

        public void setAreaMap(Map<String, Area> areaMap) {
            this.areaMap = areaMap;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class Province {
        private Map<String, City> cityMap;
        private String name;

        @Override
        public boolean equals(Object o) {
            if (o instanceof Province) {
                return name.equals(((Province) o).name);
            } else {
                return false;
            }
        }

        public Map<String, City> getCityMap() {
            return cityMap;
        }

        public String getName() {
            return name;
        }

        public void setCityMap(Map<String, City> cityMap) {
            this.cityMap = cityMap;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
