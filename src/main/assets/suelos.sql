-- The app's database, made by SQliteAsset on first use. Column names follow each class's Base.
CREATE TABLE Agrupaciones (id INTEGER PRIMARY KEY, Nombre TEXT, Evolucion TEXT, Formacion TEXT,
	Perfil TEXT, Color TEXT, Textura TEXT, Estructura TEXT, Materia_Orgainca TEXT, PH TEXT,
	"Reacion_SiO2/Al2O3" TEXT, "Relacion_SiO2/R2O3" TEXT, "Relacion_H/F" TEXT, Contenido TEXT,
	Saturacion TEXT, Topografia TEXT, Otras TEXT);

CREATE TABLE Tipos (id INTEGER PRIMARY KEY, Nombre TEXT, Formacion TEXT, Perfil TEXT, Color TEXT,
	Textura TEXT, Estructura TEXT, Materia_Organica TEXT, PH TEXT, "Relacion_SiO2/Al2O3" TEXT,
	"Relacion_SiO2/R2O3" TEXT, "Relacion_H/F" TEXT, Contenido TEXT, Otras TEXT);

CREATE TABLE Subtipos (id INTEGER PRIMARY KEY, Nombre TEXT, Descripcion TEXT, Tipo INTEGER);

CREATE TABLE FFAQ (id INTEGER PRIMARY KEY, Nombre TEXT, Respuesta TEXT);

CREATE TABLE Categorias (id INTEGER PRIMARY KEY, Nombre TEXT);

CREATE TABLE Glosario (id INTEGER PRIMARY KEY, Nombre TEXT, Categoria INTEGER, Descripcion TEXT);

INSERT INTO Agrupaciones VALUES (1, 'Ferralítico', 'Ferralitización', 'Meteorización intensa de calizas duras y rocas básicas bajo clima tropical húmedo',
	'ABC', 'Rojo a amarillento', 'Arcillosa', 'Granular', '2 a 4 %', '5,5 a 7,0', 'Menor de 2', 'Menor de 2', 'Mayor de 1',
	'Caolinita y óxidos de hierro', 'Media a alta', 'Llana', 'Profundos y bien drenados');
INSERT INTO Agrupaciones VALUES (2, 'Pardo Sialítico', 'Sialitización', 'Rocas ígneas y sedimentarias no calcáreas',
	'ABC', 'Pardo', 'Loam arcilloso', 'Nuciforme', '3 a 5 %', '6,0 a 7,5', 'Mayor de 2', 'Mayor de 2', 'Menor de 1',
	'Montmorillonita', 'Alta', 'Ondulada', 'Poco profundos en las pendientes');
INSERT INTO Agrupaciones VALUES (3, 'Húmico Sialítico', 'Humificación y sialitización', 'Calizas blandas y margas',
	'AC', 'Negro a rojo oscuro', 'Arcillosa', 'Granular fina', 'Más de 4 %', '7,0 a 8,0', 'Mayor de 2', 'Mayor de 2', 'Menor de 1',
	'Montmorillonita y carbonatos', 'Completa', 'Llana a ondulada', 'Fértiles');

INSERT INTO Tipos VALUES (1, 'Ferralítico Rojo', 'Calizas duras', 'ABC', 'Rojo', 'Arcillosa', 'Granular', '2 a 3 %', '6,0 a 7,0',
	'Menor de 2', 'Menor de 2', 'Mayor de 1', 'Caolinita, hematita y gibbsita', 'Muy friables');
INSERT INTO Tipos VALUES (2, 'Ferralítico Amarillento', 'Sedimentos arenosos y arcillosos', 'ABC', 'Amarillento', 'Loam arcilloso', 'Granular',
	'1 a 2 %', '5,0 a 6,0', 'Menor de 2', 'Menor de 2', 'Mayor de 1', 'Caolinita y goethita', 'Drenaje interno lento');
INSERT INTO Tipos VALUES (3, 'Pardo', 'Rocas ígneas intermedias', 'ABC', 'Pardo', 'Loam arcilloso', 'Nuciforme', '3 a 4 %', '6,5 a 7,5',
	'Mayor de 2', 'Mayor de 2', 'Menor de 1', 'Montmorillonita', 'Pedregosos en las lomas');

INSERT INTO Subtipos VALUES (1, 'Tipico', 'Ferralítico Rojo con su perfil característico', 1);
INSERT INTO Subtipos VALUES (2, 'Tipico', 'Pardo con su perfil característico', 3);
INSERT INTO Subtipos VALUES (3, 'Hidratado', 'Con horizonte B húmedo todo el año', 1);
INSERT INTO Subtipos VALUES (4, 'Lixiviado', 'Con arcilla arrastrada al horizonte B', 2);

INSERT INTO FFAQ VALUES (1, '¿Qué hace la aplicación?', 'Consulta el suelo en la posición del GPS y muestra sus capas.');
INSERT INTO FFAQ VALUES (2, '¿Necesita conexión?', 'Sí, la consulta usa el servicio en línea; las fichas de suelos vienen con la aplicación.');
INSERT INTO FFAQ VALUES (3, '¿Por qué pide la ubicación?', 'Para saber en qué lugar consultar el suelo.');

INSERT INTO Categorias VALUES (1, 'Procesos');
INSERT INTO Categorias VALUES (2, 'Propiedades');

INSERT INTO Glosario VALUES (1, 'Ferralitización', 1, 'Meteorización intensa que deja óxidos de hierro y aluminio y arcillas caoliníticas.');
INSERT INTO Glosario VALUES (2, 'Lixiviación', 1, 'Arrastre de arcilla y bases hacia abajo por el agua que atraviesa el suelo.');
INSERT INTO Glosario VALUES (3, 'Humificación', 1, 'Transformación de los restos orgánicos en humus.');
INSERT INTO Glosario VALUES (4, 'Horizonte', 2, 'Capa del perfil, casi paralela a la superficie, con propiedades propias.');
INSERT INTO Glosario VALUES (5, 'Textura', 2, 'Proporción de arena, limo y arcilla del suelo.');
