/*
 * Defines a fixed set of named physical constants and unit prefixes as MathConst values and
 * indexes them when the class initializes. Field initializers run first, in textual order,
 * creating the two collections and then each constant. The static block then registers every
 * physical constant in both the ordered list and the id map, but puts unit prefixes only in the
 * map. As a result getAllConsts lists physical constants in registration order, while getById
 * resolves any id, including the UNIT_ ones. No shown method changes either collection after
 * initialization.
 */
package realmax.math.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MathConstants {
	/**
	 * Keyed by each constant's id string. It must be declared above the static block: a field
	 * declared below it would still be null when the block runs, and the first put would throw a
	 * NullPointerException during class initialization.
	 */
	private static Map<String, MathConst> constById = new HashMap<String, MathConst>();
	/**
	 * Holds physical constants only, in the order addToBothCache is called. This is the order
	 * getAllConsts exposes.
	 */
	private static List<MathConst> mathConsts = new ArrayList<MathConst>();

	/**
	 * Each value string goes through new BigDecimal, which keeps its exact digits and scale. A
	 * malformed string would throw during class initialization and leave the class unusable. The
	 * id argument repeats the field name and becomes the constById key.
	 */
	public static final MathConst PROTON_MASS = new MathConst("1.672621637e-27", "mp", "proton mass", "PROTON_MASS");
	public static final MathConst NEUTRON_MASS = new MathConst("1.674927211e-27", "mn", "neutron mass",
			"NEUTRON_MASS");
	public static final MathConst ELECTRON_MASS = new MathConst("9.10938215e-31", "me", "electron mass",
			"ELECTRON_MASS");
	public static final MathConst MUON_MASS = new MathConst("1.8835313e-28", "m\u03bc", "muon mass", "MUON_MASS");
	public static final MathConst BOHR_RADIOUS = new MathConst("0.5291772086e-10", "a\u2080", "Bohr radius",
			"BOHR_RADIOUS");
	public static final MathConst PLANCK_CONSTANT = new MathConst("6.62606896e-34", "h", "Planck constant",
			"PLANCK_CONSTANT");
	public static final MathConst NEUCLEAR_MAGNETON = new MathConst("5.05078324e-27", "\u03bcN", "nuclear magneton",
			"NEUCLEAR_MAGNETON");
	/**
	 * Exponent text keeps the digits as written: 927.400915e-26 becomes unscaled value 927400915
	 * with scale 32, which BigDecimal prints as 9.27400915E-24.
	 */
	public static final MathConst BOHR_MAGNETON = new MathConst("927.400915e-26", "\u03bcB", "Bohr magneton",
			"BOHR_MAGNETON");
	public static final MathConst PLANCK_CONST_RATIONALIZED = new MathConst("1.054571628e-34", "\u0127",
			"Planck constant, rationalized", "PLANCK_CONST_RATIONALIZED");
	public static final MathConst FINE_STRUCTURE_CONSTANT = new MathConst("7.29735253e-3", "\u03b1",
			"fine-structure constant", "FINE_STRUCTURE_CONSTANT");
	public static final MathConst CLASICAL_ELECTRON_RADIOS = new MathConst("2.817940289e-15", "re",
			"classical electron radius", "CLASICAL_ELECTRON_RADIOS");
	public static final MathConst COMPTON_WAVE_LENGTH = new MathConst("2.426310218e-12", "\u03bbc", "Compton wavelength",
			"COMPTON_WAVE_LENGTH");
	public static final MathConst PROTON_GYROMAGNATIC_RATIO = new MathConst("2.675222099e8", "\u03b3p",
			"proton gyromagnetic ratio", "PROTON_GYROMAGNATIC_RATIO");
	public static final MathConst PROTON_COMPTON_WAVE_LENGTH = new MathConst("1.321409845e-15", "\u03bbcp",
			"proton Compton wavelength", "PROTON_COMPTON_WAVE_LENGTH");
	public static final MathConst NEUTRON_COMPTON_WAVE_LENGTH = new MathConst("1.319590895e-15", "\u03bbcn",
			"neutron Compton wavelength", "NEUTRON_COMPTON_WAVE_LENGTH");
	public static final MathConst RYDBERG_CONSTANT = new MathConst("10973731.57", "R\u221e", "Rydberg constant",
			"RYDBERG_CONSTANT");
	public static final MathConst ATOMIC_MASS_UNIT = new MathConst("1.660538782e-27", "u", "atomic mass unit",
			"ATOMIC_MASS_UNIT");
	public static final MathConst PROTON_MAGNETIC_MOMENT = new MathConst("1.410606662e-26", "\u03bcp",
			"proton magnetic moment", "PROTON_MAGNETIC_MOMENT");
	/**
	 * Negative values parse the same way. This is the constant main prints: its short term, then "
	 * = ", then -9.28476377E-24.
	 */
	public static final MathConst ELECTRON_MAGNETIC_MOMENT = new MathConst("-928.476377e-26", "\u03bce",
			"electron magnetic moment", "ELECTRON_MAGNETIC_MOMENT");
	public static final MathConst NEUTRON_MAGNETIC_MOMENT = new MathConst("-0.96623641e-26", "\u03bcn",
			"neutron magnetic moment", "NEUTRON_MAGNETIC_MOMENT");
	public static final MathConst MUON_MAGNETIC_MOMENT = new MathConst("-4.49044786e-26", "\u03bc\u03bc", "muon magnetic moment",
			"MUON_MAGNETIC_MOMENT");
	public static final MathConst FARADAY_CONSTANT = new MathConst("96485.3399", "F", "Faraday constant",
			"FARADAY_CONSTANT");
	public static final MathConst ELEMENTARY_CHARGE = new MathConst("1.602176487e-19", "e", "elementary charge",
			"ELEMENTARY_CHARGE");
	public static final MathConst AVAGADRO_CONSTANT = new MathConst("6.02214179e23", "NA", "Avogadro constant",
			"AVAGADRO_CONSTANT");
	public static final MathConst BOLTZMANN_CONSTANT = new MathConst("1.3806504e-23", "k", "Boltzmann constant",
			"BOLTZMANN_CONSTANT");
	public static final MathConst MOLAR_VOL_OF_IDEAL_GAS = new MathConst("22.413996e-3", "Vm",
			"molar volume of ideal gas", "MOLAR_VOL_OF_IDEAL_GAS");
	public static final MathConst MOLAR_GAS_CONSTANT = new MathConst("8.314472", "R", "molar gas constant",
			"MOLAR_GAS_CONSTANT");
	/**
	 * Plain integer text gives scale 0, so this value prints exactly as 299792458, with no
	 * exponent.
	 */
	public static final MathConst SPEED_OF_LIGHT_IN_VACUUM = new MathConst("299792458", "C\u2080",
			"speed of light in vacuum", "SPEED_OF_LIGHT_IN_VACUUM");
	public static final MathConst FIRST_RADIATION_CONSTANT = new MathConst("3.74177118e-16", "C\u2081",
			"first radiation constant", "FIRST_RADIATION_CONSTANT");
	public static final MathConst SECOND_RADIATION_CONSTANT = new MathConst("1.4387752e-2", "C\u2082",
			"second radiation constant", "SECOND_RADIATION_CONSTANT");
	public static final MathConst STEFAN_BOLTSMANN_CONSTANT = new MathConst("5.67e-8", "\u03c3",
			"Stefan-Boltzmann constant", "STEFAN_BOLTSMANN_CONSTANT");
	public static final MathConst ELECTRIC_CONSTANT = new MathConst("8.854187817e-12", "\u03b5\u2080", "electric constant",
			"ELECTRIC_CONSTANT");
	public static final MathConst MAGNETIC_CONSTANT = new MathConst("1.25663e-6", "\u03bc\u2080", "magnetic constant",
			"MAGNETIC_CONSTANT");
	public static final MathConst MAGNETIC_FLUX_QUANTUM = new MathConst("2.067833667e-15", "\u03c6\u2080",
			"magnetic flux quantum", "MAGNETIC_FLUX_QUANTUM");
	public static final MathConst STANDARD_ACCELERATION_OF_GRAVITY = new MathConst("9.80665", "g",
			"standard acceleration of gravity", "STANDARD_ACCELERATION_OF_GRAVITY");
	public static final MathConst CONDUCTANCE_QUANTUM = new MathConst("7.748091e-5", "G\u2080", "conductance quantum",
			"CONDUCTANCE_QUANTUM");
	public static final MathConst CHARAC_IMPED_OF_VACUUM = new MathConst("376.7303135", "Z\u2080",
			"characteristic impedance of vacuum", "CHARAC_IMPED_OF_VACUUM");
	public static final MathConst CELSIUS_TEMPERATURE = new MathConst("273.15", "t", "Celsius temperature",
			"CELSIUS_TEMPERATURE");
	public static final MathConst NEWTONIAN_CONST_OF_GRAVITATION = new MathConst("6.67428e-11", "G",
			"Newtonian constant of gravitation", "NEWTONIAN_CONST_OF_GRAVITATION");
	public static final MathConst STANDARD_ATMOSPHERE = new MathConst("101325", "atm", "standard atmosphere",
			"STANDARD_ATMOSPHERE");
	// units
	public static final MathConst UNIT_TERA = new MathConst("1E12", "T", "T", "UNIT_TERA");
	/**
	 * Unit prefixes are powers of ten whose description repeats the short term. 1E9 has unscaled
	 * value 1 and scale -9, and prints as 1E+9. Short terms can repeat across entries, such as G
	 * here and for NEWTONIAN_CONST_OF_GRAVITATION, but lookup goes by id, and the ids stay
	 * distinct.
	 */
	public static final MathConst UNIT_GIGA = new MathConst("1E9", "G", "G", "UNIT_GIGA");
	public static final MathConst UNIT_MEGA = new MathConst("1E6", "M\u0332", "M\u0332", "UNIT_MEGA");
	public static final MathConst UNIT_KILO = new MathConst("1E3", "k", "k", "UNIT_KILO");
	public static final MathConst UNIT_MILI = new MathConst("1E-3", "m", "m", "UNIT_MILI");
	public static final MathConst UNIT_MICRO = new MathConst("1E-6", "\u00b5", "\u00b5", "UNIT_MICRO");
	public static final MathConst UNIT_NANO = new MathConst("1E-9", "n", "n", "UNIT_NANO");
	public static final MathConst UNIT_PICO = new MathConst("1E-12", "p", "p", "UNIT_PICO");
	public static final MathConst UNIT_FEMTO = new MathConst("1E-15", "f", "f", "UNIT_FEMTO");
	static {
		// By the time this block runs, every constant field above has been assigned, so no null
		// reaches addToBothCache. The call order here sets the order getAllConsts returns.
		addToBothCache(PROTON_MASS);
		addToBothCache(NEUTRON_MASS);
		addToBothCache(ELECTRON_MASS);
		addToBothCache(MUON_MASS);
		addToBothCache(BOHR_RADIOUS);
		addToBothCache(PLANCK_CONSTANT);
		addToBothCache(NEUCLEAR_MAGNETON);
		addToBothCache(BOHR_MAGNETON);
		addToBothCache(PLANCK_CONST_RATIONALIZED);
		addToBothCache(FINE_STRUCTURE_CONSTANT);
		addToBothCache(CLASICAL_ELECTRON_RADIOS);
		addToBothCache(COMPTON_WAVE_LENGTH);
		addToBothCache(PROTON_GYROMAGNATIC_RATIO);
		addToBothCache(PROTON_COMPTON_WAVE_LENGTH);
		addToBothCache(NEUTRON_COMPTON_WAVE_LENGTH);
		addToBothCache(RYDBERG_CONSTANT);
		addToBothCache(ATOMIC_MASS_UNIT);
		addToBothCache(PROTON_MAGNETIC_MOMENT);
		addToBothCache(ELECTRON_MAGNETIC_MOMENT);
		addToBothCache(NEUTRON_MAGNETIC_MOMENT);
		addToBothCache(MUON_MAGNETIC_MOMENT);
		addToBothCache(FARADAY_CONSTANT);
		addToBothCache(ELEMENTARY_CHARGE);
		addToBothCache(AVAGADRO_CONSTANT);
		addToBothCache(BOLTZMANN_CONSTANT);
		addToBothCache(MOLAR_VOL_OF_IDEAL_GAS);
		addToBothCache(MOLAR_GAS_CONSTANT);
		addToBothCache(SPEED_OF_LIGHT_IN_VACUUM);
		addToBothCache(FIRST_RADIATION_CONSTANT);
		addToBothCache(SECOND_RADIATION_CONSTANT);
		addToBothCache(STEFAN_BOLTSMANN_CONSTANT);
		addToBothCache(ELECTRIC_CONSTANT);
		addToBothCache(MAGNETIC_CONSTANT);
		addToBothCache(MAGNETIC_FLUX_QUANTUM);
		addToBothCache(STANDARD_ACCELERATION_OF_GRAVITY);
		addToBothCache(CONDUCTANCE_QUANTUM);
		addToBothCache(CHARAC_IMPED_OF_VACUUM);
		addToBothCache(CELSIUS_TEMPERATURE);
		addToBothCache(NEWTONIAN_CONST_OF_GRAVITATION);
		addToBothCache(STANDARD_ATMOSPHERE);
		// units
		constById.put(UNIT_TERA.getId(), UNIT_TERA);
		// Unit prefixes go into the id map alone, so getById finds UNIT_TERA through UNIT_FEMTO
		// while getAllConsts never lists them.
		constById.put(UNIT_GIGA.getId(), UNIT_GIGA);
		constById.put(UNIT_MEGA.getId(), UNIT_MEGA);
		constById.put(UNIT_KILO.getId(), UNIT_KILO);
		constById.put(UNIT_MILI.getId(), UNIT_MILI);
		constById.put(UNIT_MICRO.getId(), UNIT_MICRO);
		constById.put(UNIT_NANO.getId(), UNIT_NANO);
		constById.put(UNIT_PICO.getId(), UNIT_PICO);
		constById.put(UNIT_FEMTO.getId(), UNIT_FEMTO);
	}

	/**
	 * Appends to the list and puts into the map. A repeated id would replace the earlier map entry
	 * but leave both objects in the list.
	 */
	private static void addToBothCache(MathConst val) {
		mathConsts.add(val);
		constById.put(val.getId(), val);
	}

	public static void main(String... args) {
		System.out.println(ELECTRON_MAGNETIC_MOMENT);
	}

	/**
	 * Returns a read-only view of the list. Callers see the registration order, but any add or
	 * remove through the view throws UnsupportedOperationException.
	 */
	public static List<MathConst> getAllConsts() {
		return Collections.unmodifiableList(mathConsts);
	}

	/**
	 * Matches the id string exactly and case-sensitively. An unknown id returns null rather than
	 * throwing.
	 */
	public static MathConst getById(String id) {
		return constById.get(id);
	}
}
