/*
 * Builds the library's field controls in shown scenes and checks their frame, label layouts,
 * validation and typed input from outside: text goes in through replaceText or setText on the
 * inner control, results come back through getValue, the style classes and the skin's error
 * pop-over. Validation tests split their steps over runFx calls separated by waitForFx, and each
 * assertion looks at the state left by the previous call. typeInto feeds text to a typed-input
 * field one character at a time, and titleTexts reads the label row.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.DatePickerSpeedDial;
import com.quaravo.aqsw.libjfxcomponents.base.widget.datepicker.SpeedDialDateOrder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.check.ITXCheckBoxField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.image.ITXImageField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.label.ITXLabelField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.radio.ITXRadioButtonField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.typedinput.ITXTypedInputField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.BigDecimalITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DateITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DateTimeITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.DoubleITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.IntegerITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.LongITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.ShortITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.SpeedDialDateITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter.CaseType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.StringITXFormatter.CharactersType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;

import com.quaravo.aqsw.libjfxcomponents.base.widget.ITXLayout;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXPasswordField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.textarea.ITXTextAreaField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.BaseValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.combine.ITXCombineValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.empty.ITXEmptyValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.regex.ITXIntegerRegexValidator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.validator.regex.ITXRegexValidator;

import javafx.beans.binding.BooleanBinding;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

class ITXFieldTest {


	/**
	 * Joins the texts of every child of each .label-container HBox with a bar, so a label Nombre
	 * with a required mark reads Nombre|*; the cast assumes every child is a Label.
	 */
	private static String titleTexts(ITXBaseField<?, ?> field) {
		return field.lookupAll(".label-container").stream().flatMap(box -> ((HBox) box).getChildren().stream())
				.map(label -> ((Label) label).getText()).collect(Collectors.joining("|"));
	}

	@Test
	void inlineFrameShowsLabelAndRequiredMarkAndTheRemoveButtonClears() throws Exception {
		ITXTextField field = onFx(() -> {
			ITXTextField text = new ITXTextField();
			text.setLabel("Nombre");
			text.setRequired(true);
			show(new VBox(text));
			return text;
		});
		runFx(() -> {
			assertEquals("Nombre|*", titleTexts(field));
			// filled is a live binding, so it follows emptyProperty through the typing and the
			// clearing without being rebuilt.
			BooleanBinding filled = field.emptyProperty().not();
			assertFalse(filled.get());
			// replaceText at 0, 0 inserts the text as typing would, through the control's normal
			// edit path.
			field.getField().replaceText(0, 0, "Ana");
			assertEquals("Ana", field.getValue());
			assertTrue(filled.get());
			// The remove button must be visible and take mouse events; a primary release on it
			// clears the value to an empty string, not null, and marks the field empty.
			Node remove = field.lookup(".remove-button");
			assertTrue(remove.isVisible() && !remove.isMouseTransparent());
			mouse(remove, MouseEvent.MOUSE_RELEASED, 1);
			assertEquals("", field.getValue());
			assertTrue(field.emptyProperty().get());
			assertFalse(filled.get());
		});
	}

	@Test
	void floatingLabelTakesTheFloatStyleOnceTheFieldHasText() throws Exception {
		ITXTextField field = onFx(() -> {
			ITXTextField text = new ITXTextField();
			text.setITXLayout(ITXLayout.FLOATABLE);
			text.setLabel("Apellido");
			show(new VBox(new Button(), text));
			return text;
		});
		waitForFx();
		runFx(() -> {
			// The first child of the label container is the title; it starts with the plain label
			// class and must gain float-label once text is entered.
			Label title = (Label) ((HBox) field.lookup(".label-container")).getChildren().get(0);
			assertTrue(title.getStyleClass().contains("label"));
			field.getField().replaceText(0, 0, "Ruiz");
			assertTrue(title.getStyleClass().contains("float-label"));
		});
	}

	@Test
	void validatorsMarkTheFieldAndShowTheirMessagesWhenItLosesFocus() throws Exception {
		BaseValidator<String> empty = new ITXEmptyValidator<>("Obligatorio");
		BaseValidator<String> letters = new ITXRegexValidator("Solo letras", Pattern.compile("[a-z]*"));
		ITXCombineValidator<String> combined = new ITXCombineValidator<>(empty, letters);
		// Errors of the combined validator show at once: an empty name fails only the empty check,
		// giving Obligatorio, and abc1 fails only the letters pattern, giving Solo letras.
		combined.setShowErrorAfterFirstTimeFocused(false);
		// by default a validator starts when its field is first focused
		ITXIntegerRegexValidator integer = new ITXIntegerRegexValidator();
		ITXTextField[] fields = onFx(() -> {
			ITXTextField name = new ITXTextField();
			ITXTextField age = new ITXTextField();
			show(new VBox(name, age));
			name.setBaseValidator(combined);
			age.setBaseValidator(integer);
			return new ITXTextField[] { name, age };
		});
		waitForFx();
		runFx(() -> {
			// The age field stays valid, even while holding 12a, until it has been focused,
			// because its validator keeps the default start.
			assertTrue(fields[0].isInvalid());
			assertEquals("Obligatorio", fields[0].getErrorMessage());
			assertFalse(fields[1].isInvalid());
			fields[0].getField().setText("abc1");
			fields[1].getField().setText("12a");
		});
		waitForFx();
		runFx(() -> {
			assertEquals("Solo letras", fields[0].getErrorMessage());
			assertTrue(fields[0].getStyleClass().contains("error"));
			assertFalse(fields[1].isInvalid());
			// Focusing name and then age moves focus off name, whose error pop-over must now show,
			// and onto age, whose validator starts and reports its integer message.
			fields[0].getField().requestFocus();
			fields[1].getField().requestFocus();
		});
		waitForFx();
		runFx(() -> {
			assertTrue(((ITXBaseFieldSkin<?>) fields[0].getSkin()).getErrorPopOver().isShowing());
			assertEquals("Solo se admiten n\u00fameros enteros", fields[1].getErrorMessage());
			// abc is not empty and matches [a-z]*, so the invalid state and the error style must
			// go away.
			fields[0].getField().setText("abc");
		});
		waitForFx();
		runFx(() -> {
			assertFalse(fields[0].isInvalid());
			assertFalse(fields[0].getStyleClass().contains("error"));
		});
	}

	@Test
	void aSecondValidatorReplacesTheFirst() throws Exception {
		// Both validators report before first focus, so any error would show at once.
		BaseValidator<String> required = new ITXEmptyValidator<>("Obligatorio");
		required.setShowErrorAfterFirstTimeFocused(false);
		BaseValidator<String> letters = new ITXRegexValidator("Solo letras", Pattern.compile("[a-z]*"));
		letters.setShowErrorAfterFirstTimeFocused(false);
		List<String> seen = new ArrayList<>();
		ITXTextField field = onFx(() -> {
			ITXTextField text = new ITXTextField();
			show(new VBox(text));
			text.setBaseValidator(required);
			return text;
		});
		waitForFx();
		runFx(() -> {
			// Typing and then erasing leaves an empty text, which the required validator rejects.
			field.getField().setText("abc");
			field.getField().setText("");
		});
		waitForFx();
		runFx(() -> {
			assertEquals("Obligatorio", field.getErrorMessage());
			assertTrue(field.getStyleClass().contains("error"));
			field.setBaseValidator(letters);
		});
		waitForFx();
		runFx(() -> {
			assertEquals("", field.getErrorMessage());
			// From here the listeners record any message change and any style change that leaves
			// the error class on; abc and an empty text both match [a-z]*, so the new validator
			// raises nothing, and the old one, which rejects an empty text, must no longer react.
			field.errorMessageProperty().addListener((observable, oldMessage, message) -> seen.add(message));
			field.getStyleClass().addListener((ListChangeListener<String>) change -> {
				if (field.getStyleClass().contains("error")) {
					seen.add("error");
				}
			});
			field.getField().setText("abc");
			field.getField().setText("");
		});
		waitForFx();
		runFx(() -> {
			assertEquals(List.of(), seen);
			assertFalse(field.isInvalid());
			assertFalse(field.getStyleClass().contains("error"));
		});
	}

	@Test
	void textPasswordAndTextAreaFieldsMirrorTheirText() throws Exception {
		runFx(() -> {
			ITXTextField text = new ITXTextField();
			ITXPasswordField password = new ITXPasswordField();
			ITXTextAreaField area = new ITXTextAreaField();
			show(new VBox(text, password, area));
			text.getField().replaceText(0, 0, "uno");
			password.getField().replaceText(0, 0, "secreto");
			// Text with one newline makes two paragraphs in the text area.
			area.setValue("linea 1\nlinea 2");
			assertEquals("uno", text.getValue());
			assertEquals("secreto", password.getValue());
			assertEquals(2, area.getParagraphs().size());
			password.clear();
			assertNull(password.getValue() == null || password.getValue().isEmpty() ? null : password.getValue());
		});
	}

	/**
	 * Each character is inserted at the current end as its own change, so the formatter judges the
	 * input keystroke by keystroke and a rejected character leaves the text as it was.
	 */
	private static <B> ITXTypedInputField<B> typeInto(TextFormatter<B> formatter, String typed) {
		ITXTypedInputField<B> field = new ITXTypedInputField<>(formatter);
		show(new VBox(field));
		for (char c : typed.toCharArray()) {
			field.getField().replaceText(field.getField().getLength(), field.getField().getLength(), String.valueOf(c));
		}
		return field;
	}

	@Test
	void typedInputFieldsKeepOnlyWhatTheirFiltersAcceptAndParseIt() throws Exception {
		runFx(() -> {
			// In -12a34 the a is rejected, giving -1234; for the short field the last 0 of 40000
			// is rejected, since 40000 is above 32767, leaving 4000; in 3.25x the x is dropped.
			assertEquals(Integer.valueOf(-1234), typeInto(new IntegerITXFormatter(), "-12a34").getValue());
			assertEquals(Long.valueOf(9876543210L), typeInto(new LongITXFormatter(), "9876543210").getValue());
			assertEquals(Short.valueOf((short) 4000), typeInto(new ShortITXFormatter(), "40000").getValue());
			assertEquals(Double.valueOf(3.25), typeInto(new DoubleITXFormatter("0.00"), "3.25x").getValue());
			assertEquals(new BigDecimal("12.5"), typeInto(new BigDecimalITXFormatter("0.0"), "12.5").getValue());
			// With ALPHA and TO_UPPER, a and b become AB, the digit 1 is rejected and c makes ABC;
			// d is not taken, so only three characters remain.
			assertEquals("ABC", typeInto(new StringITXFormatter(CharactersType.ALPHA, CaseType.TO_UPPER, null, 3), "ab1cd").getValue());
			// Dates are typed day first: 05/03/2024 is 5 March 2024, and 05/03/2024 09:30 adds the
			// time.
			assertEquals(LocalDate.of(2024, 3, 5), typeInto(new DateITXFormatter(), "05/03/2024").getValue());
			assertEquals(LocalDateTime.of(2024, 3, 5, 9, 30), typeInto(new DateTimeITXFormatter(), "05/03/2024 09:30").getValue());
			// The speed-dial shortcut 5-3 parses on commit as 5 March of the current year, and the
			// text is rewritten in full dd/MM/yyyy form.
			ITXTypedInputField<LocalDate> speedDial = typeInto(
					new SpeedDialDateITXFormatter(new DatePickerSpeedDial(SpeedDialDateOrder.DAY_MONTH_YEAR)), "5-3");
			speedDial.commitValue();
			assertEquals(LocalDate.now().withMonth(3).withDayOfMonth(5), speedDial.getValue());
			assertEquals("05/03/" + LocalDate.now().getYear(), speedDial.getField().getText());
			// Setting a new converter after a value is set must keep the value 7.
			ITXTypedInputField<Integer> number = new ITXTypedInputField<>(new IntegerITXConverter());
			number.setValue(7);
			number.setConverter(new IntegerITXConverter());
			assertEquals(Integer.valueOf(7), number.getValue());
		});
	}

	@Test
	void checkRadioLabelAndImageFieldsShowTheirValues() throws Exception {
		runFx(() -> {
			ITXCheckBoxField check = new ITXCheckBoxField();
			ITXRadioButtonField radio = new ITXRadioButtonField();
			ITXLabelField label = new ITXLabelField("Solo lectura");
			ITXImageField image = new ITXImageField();
			show(new VBox(check, radio, label, image));
			// fire sets the check and radio fields to true; clear returns the check field to
			// false.
			check.fire();
			radio.fire();
			assertTrue(check.getValue() && radio.getValue());
			check.clear();
			assertFalse(check.getValue());
			assertEquals("Solo lectura", label.getField().getText());
			label.setValue("Otro");
			assertEquals("Otro", label.getField().getText());
			// The image field starts with a non-null image, the same object its image view shows.
			assertNotNull(image.getValue());
			assertEquals(image.getField().imageProperty().get(), image.getValue());
			// Sizes of 600, 3072 (3 * 1024) and 5242880 (5 * 1024 * 1024) must each be read back
			// unchanged.
			image.setImageSize(600);
			assertEquals(600, image.getImageSize());
			image.setImageSize(3 * 1024);
			assertEquals(3 * 1024, image.getImageSize());
			image.setImageSize(5 * 1024 * 1024);
			assertEquals(5 * 1024 * 1024, image.getImageSize());
		});
	}
}
