/*
 * Builds a Realm file at schema version 3 by hand through DynamicRealm, with the old Subscriber
 * and RecallItem shapes, and writes one Subscriber into it. It then runs DealerAppRealmMigration
 * from 3 to 7 on that DynamicRealm and checks the resulting fields and data.
 */
package com.dranonia.dealerapp.storage

import com.dranonia.dealerapp.storage.model.Subscriber
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DealerAppRealmMigrationTest {

    /** A store at schema 3 migrates to 7: Subscriber keyed by compCode with the new fields, RecallItem split, old subscribers dropped. */
    @Test
    fun migratesSchema3To7() {
        Realm.init(RuntimeEnvironment.getApplication())
        // A named file at version 3 keeps this store apart from the app's default Realm.
        val config = RealmConfiguration.Builder().name("v3.realm").schemaVersion(3).build()
        val old = DynamicRealm.getInstance(config)
        // The old Subscriber is keyed by dealerId.
        old.schema.create("Subscriber")
            .addField("dealerId", String::class.java, FieldAttribute.PRIMARY_KEY)
            .addField("isUclDealer", Boolean::class.java)
            .addField("lastUpdatedDate", Date::class.java)
        val recall = old.schema.create("RecallItem").addField("identifier", String::class.java, FieldAttribute.PRIMARY_KEY)
        // The old RecallItem holds year, make and model as one yearMakeModel string.
        listOf("vin", "yearMakeModel", "campaignCode", "campaignDescription").forEach { recall.addField(it, String::class.java) }
        val realm = Realm.getInstance(config)
        // A typed Realm on the same configuration writes one Subscriber before the migration runs.
        realm.executeTransaction { it.copyToRealmOrUpdate(Subscriber().apply { compCode = "D1001" }) }

        DealerAppRealmMigration().migrate(old, 3, 7)

        val subscriber = old.schema.get("Subscriber")!!
        // compCode takes the place of dealerId, and six new fields are added.
        assertEquals(setOf("compCode", "isUclDealer", "lastUpdatedDate", "mustProvideLocation", "latitude", "longitude",
            "isProspectDealer", "profileCode", "isUpp"), subscriber.fieldNames)
        assertTrue(subscriber.isPrimaryKey("compCode"))
        // yearMakeModel is replaced by separate year, make and model fields.
        assertEquals(setOf("identifier", "vin", "campaignCode", "campaignDescription", "year", "make", "model"),
            old.schema.get("RecallItem")!!.fieldNames)
        // The subscriber written before migrating is gone afterwards.
        assertTrue(realm.where(Subscriber::class.java).findAll().isEmpty())
    }
}
