/*
 * Checks the database-backed catalogue classes against the rows the bundled script creates,
 * running under Robolectric with the application context. It covers lookup by name for groupings,
 * types and subtypes, the row order loadAll gives, FAQ lookup by id with its expand toggle, and
 * the glossary's category index and word lookup. Each test builds fresh handles, so no state
 * carries between tests.
 */
package com.eltetra.suelos;

import android.content.Context;
import android.database.sqlite.SQLiteDebug;
import android.widget.ArrayAdapter;

import com.eltetra.suelos.DDBB.Agrupaciones;
import com.eltetra.suelos.DDBB.FAQ;
import com.eltetra.suelos.DDBB.Glosario;
import com.eltetra.suelos.DDBB.Subtipos;
import com.eltetra.suelos.DDBB.Tipos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DDBBTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void soilCatalogueFindsRowsByName()
	{
		// getText lays a row out as a label line followed by tab-indented "Field:  value" entries,
		// with a blank line after each entry.
		String agrupacion = new Agrupaciones(context).search("Ferralítico").getText();
		assertTrue(agrupacion.startsWith("Agrupacion:\n\tNombre:  Ferralítico\n\n\tEvolución:  Ferralitización\n\n"));
		assertTrue(agrupacion.contains("\tMateria Orgánica:  2 a 4 %\n\n\tPH:  5,5 a 7,0\n\n\tSaturacion:  Media a alta\n\n"));
		assertTrue(agrupacion.contains("\tRelación SiO2/Al2O3:  Menor de 2\n\n"));
		String tipo = new Tipos(context).search("Pardo").getText();
		assertTrue(tipo.contains("\tMateria Orgánica:  3 a 4 %\n\n\tPH:  6,5 a 7,5\n\n\tRelación SiO2/Al2O3:  Mayor de 2\n\n"));
		// Subtipos.search takes the subtype name and then the type name; the text it returns
		// mentions that type, so "Tipico" reads differently under "Pardo" and under "Ferralítico
		// Rojo".
		assertTrue(new Subtipos(context).search("Tipico", "Pardo").getText().contains("Pardo con su perfil"));
		assertTrue(new Subtipos(context).search("Tipico", "Ferralítico Rojo").getText().contains("Ferralítico Rojo con su perfil"));
		// An empty type name still finds a subtype by its own name.
		assertTrue(new Subtipos(context).search("Lixiviado", "").getText().contains("\tNombre:  Lixiviado\n"));

		// Matching is accent-sensitive: "Ferralitico" without the accent finds nothing and gives
		// null, not an empty row.
		assertNull(new Agrupaciones(context).search("Ferralitico"));
		assertNull(new Tipos(context).search("Rojo"));
		// A subtype name paired with a type that lacks it gives null.
		assertNull(new Subtipos(context).search("Tipico", "Ferralítico Amarillento"));
		assertNull(new Subtipos(context).search("Tipico", "Vertisol"));
	}

	@Test
	public void soilCatalogueLoadsEveryRowByNameDescending()
	{
		List<Long> agrupaciones = new ArrayList<>();
		new Agrupaciones(context).loadAll().forEach(row -> agrupaciones.add(row.getId()));
		// The expected id order (2, 3, 1) pins the sort order loadAll uses, not the order of
		// insertion.
		assertEquals(List.of(2L, 3L, 1L), agrupaciones);
		List<Long> tipos = new ArrayList<>();
		new Tipos(context).loadAll().forEach(row -> tipos.add(row.getId()));
		assertEquals(List.of(3L, 1L, 2L), tipos);
		ArrayList<Subtipos> subtipos = new Subtipos(context).loadAll();
		assertEquals(4, subtipos.size());
		assertEquals(3L, subtipos.get(3).getId());
	}

	@Test
	public void faqListsInIdOrderAndSearchFillsTheHandle()
	{
		List<Long> ids = new ArrayList<>();
		new FAQ(context).loadAll().forEach(row -> ids.add(row.getId()));
		assertEquals(List.of(1L, 2L, 3L), ids);

		FAQ handle = new FAQ(context);
		// search both returns the row and fills the handle it was called on, which is why handle's
		// getters below match found's.
		FAQ found = handle.search(2);
		assertEquals("¿Necesita conexión?", found.getNombre());
		assertEquals("¿Necesita conexión?", handle.getNombre());
		assertTrue(handle.getResp().startsWith("Sí, la consulta usa el servicio en línea;"));
		assertNull(handle.search(9));

		// isExpanded flips on every call and starts out false: the three calls return false, true,
		// false.
		assertFalse(found.isExpanded());
		assertTrue(found.isExpanded());
		assertFalse(found.isExpanded());
	}

	@Test
	public void glossaryIndexesByCategoryAndFindsWords()
	{
		// The adapter holds the words of category 1; a category with no words gives null rather
		// than an empty adapter.
		ArrayAdapter<String> index = new Glosario(context).getIndex(1);
		assertEquals(3, index.getCount());
		assertEquals("Lixiviación", index.getItem(0));
		assertEquals("Ferralitización", index.getItem(2));
		assertNull(new Glosario(context).getIndex(7));

		Glosario glosario = new Glosario(context);
		Glosario word = glosario.getWord("Horizonte");
		assertNull(glosario.getWord("Arena"));
		// dbStats lists open database connections, so zero here means the glossary lookups closed
		// theirs.
		assertEquals(0, SQLiteDebug.getDatabaseInfo().dbStats.size());
		assertEquals("Propiedades", word.getCat());
		assertTrue(word.getDesc().startsWith("Capa del perfil"));
	}
}
