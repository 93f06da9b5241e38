/*
 * Stand-in for Realm's RealmObjectSchema (the real Realm's native library only loads on Android
 * devices): one class's fields, each with its type (a Class, or for a list the RealmObjectSchema
 * of its elements) and attributes.
 */
package io.realm;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unlike Realm, which throws IllegalArgumentException, addField here silently replaces a field
 * that already exists, and removeField, renameField and isPrimaryKey accept a field name that does
 * not exist.
 */
public class RealmObjectSchema {
    private final String className;
    private final Map<String, Object> fieldTypes = new LinkedHashMap<>();
    private final Map<String, Set<FieldAttribute>> fieldAttributes = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fieldTypes.put(fieldName, fieldType);
        Set<FieldAttribute> set = EnumSet.noneOf(FieldAttribute.class);
        Collections.addAll(set, attributes);
        fieldAttributes.put(fieldName, set);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fieldTypes.put(fieldName, objectSchema);
        fieldAttributes.put(fieldName, EnumSet.noneOf(FieldAttribute.class));
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        fieldTypes.remove(fieldName);
        fieldAttributes.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        fieldTypes.put(newFieldName, fieldTypes.remove(currentFieldName));
        fieldAttributes.put(newFieldName, fieldAttributes.remove(currentFieldName));
        return this;
    }

    public String getClassName() {
        return className;
    }

    public Set<String> getFieldNames() {
        return Collections.unmodifiableSet(fieldTypes.keySet());
    }

    public boolean hasField(String fieldName) {
        return fieldTypes.containsKey(fieldName);
    }

    public boolean isPrimaryKey(String fieldName) {
        return fieldAttributes.getOrDefault(fieldName, Collections.emptySet()).contains(FieldAttribute.PRIMARY_KEY);
    }
}
