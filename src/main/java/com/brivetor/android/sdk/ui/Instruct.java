/*
 * Shows the payment instructions screen once a payment is pending, and replaces the activity's
 * content with it. Under the header and the method icon, it shows an instruction message chosen by
 * payment method id and a button that sends the payment URL. When the response says bank transfer
 * is available, it also shows an amount notice in HTML, a bordered box with one name/value row per
 * bank account, and a fixed tip. The base render must run first, because all views are created
 * from this.activity.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ui.layout.util.ViewUtils;
import com.brivetor.android.sdk.BrivetorBaseActivity;
import com.brivetor.android.sdk.model.BankAccount;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.util.Validator;

import java.util.List;

public class Instruct extends PaymentPage {

	@Override
	public final void render(BrivetorBaseActivity activity, PayResponse pr) {
		super.render(activity, pr);

		int padding = dpToPx(20);
		int spacing = dpToPx(10);
		int mSpacing = dpToPx(10);
		int lSpacing = dpToPx(15);

		LinearLayout contentContainer;
		ScrollView scrollContainer;
		LinearLayout mainContainer = ViewUtils.createLinearLayout(this.activity,
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mainContainer.setBackgroundColor(-723465);

		mainContainer.addView(createHeader());

		scrollContainer = new ScrollView(this.activity);
		LinearLayout.LayoutParams scrollContainerLP = ViewUtils.linearParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollContainer.setFillViewport(true);
		mainContainer.addView(scrollContainer, scrollContainerLP);

		contentContainer = ViewUtils.createLinearLayout(this.activity,
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentContainer.setPadding(padding, 0, padding, 0);
		scrollContainer.addView(contentContainer);

		ImageView logo = new ImageView(this.activity);
		LinearLayout.LayoutParams logoLP = ViewUtils.linearParamsWithGravity(LayoutParams.WRAP_CONTENT, 0,
				dpToPx(30), 0, mSpacing, Gravity.CENTER);
		logo.setScaleType(ScaleType.FIT_XY);
		logo.setImageBitmap(ViewUtils.loadAssetBitmap(this.activity, pr.getPMId(),
				"brivetor/pm/icon"));
		contentContainer.addView(logo, logoLP);

		TextView txtInstructions = new TextView(this.activity);
		LinearLayout.LayoutParams txtInstructionsLP = ViewUtils.linearParamsWithGravity(
				LayoutParams.WRAP_CONTENT, 0, spacing, 0, mSpacing,
				Gravity.LEFT);
		txtInstructions.setTextColor(Color.BLACK);
		txtInstructions.setTextSize(14f);
		String instruction = "";
		// Only the "boleto_br" method, matched without regard to case, uses the INSTRUCT_BOLETO
		// template; every other id uses INSTRUCT_TIP. Both templates are formatted with the payer
		// email.
		if ("boleto_br".compareToIgnoreCase(pr.getPMId()) == 0) {
			instruction = formatString("INSTRUCT_BOLETO", pr.getPayerEmail());
		} else {
			instruction = formatString("INSTRUCT_TIP", pr.getPayerEmail());
		}
		txtInstructions.setText(instruction);
		contentContainer.addView(txtInstructions, txtInstructionsLP);

		// The send button is placed above the bank-transfer section, so it shows whether or not
		// that section is present.
		this.addSendButton(contentContainer);

		if (pr.isBankTransferAvailable()) {
			TextView TxTt = new TextView(this.activity);
			TxTt.setTextColor(Color.BLACK);
			TxTt.setTextSize(16f);

			String amount = pr.getAmount();
			// The decimal point becomes a comma, so "150.00" is shown as "R$ 150,00". With no
			// amount, TxTt is still added but left empty.
			if (Validator.isPresent(amount)) {
				String amountStr = "R$ " + amount.replace('.', ',');

				// The amount is inserted through %s, and Html.fromHtml turns the strong and font
				// tags into styled text.
				String msg = String
						.format("<strong><font color=\"red\">valor exato</font></strong> de <strong><font color=\"red\">%s</font></strong> (incluindo decimais) antes das 23:59 do dia corrente na conta abaixo: </html>",
								amountStr);
				TxTt.setText(Html.fromHtml(msg));
			}
			// This reuses the instruction text's LayoutParams object, so both views get the same
			// margins and left gravity.
			contentContainer.addView(TxTt, txtInstructionsLP);

			LinearLayout detailsContainer = ViewUtils.createLinearLayout(this.activity,
					LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			detailsContainer
					.setPadding(spacing, spacing, spacing, spacing);
			// The white box has rounded corners whose radius equals the 10 dp spacing in pixels,
			// and a 2 px border.
			GradientDrawable ddRect = new GradientDrawable();
			ddRect.setColor(Color.WHITE);
			ddRect.setCornerRadius(spacing);
			ddRect.setStroke(2, -4736065);
			detailsContainer.setBackgroundDrawable(ddRect);
			contentContainer.addView(detailsContainer);
			List<BankAccount> accounts = pr.getBankAccount();
			// A null account list leaves the bordered box empty. Each account becomes a horizontal
			// row: a fixed 100 dp label column whose text ends with a colon, then the value.
			if (accounts != null) {
				for (BankAccount ba : accounts) {
					String key = ba.name;
					String value = ba.value;
					LinearLayout srow = ViewUtils.createLinearLayout(this.activity,
							LinearLayout.HORIZONTAL,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					detailsContainer.addView(srow);
					TextView k = new TextView(this.activity);
					LinearLayout.LayoutParams kLP = ViewUtils.linearParams(dpToPx(100),
							LayoutParams.WRAP_CONTENT);
					k.setTextColor(-7236714);
					k.setTextSize(16f);
					k.setText(key + ":");
					srow.addView(k, kLP);
					TextView v = new TextView(this.activity);
					LinearLayout.LayoutParams vLP = ViewUtils.linearParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					v.setTextColor(Color.BLACK);
					v.setTextSize(16f);
					v.setText(value);
					srow.addView(v, vLP);
				}
			}
			TextView bottomTip = new TextView(this.activity);
			LinearLayout.LayoutParams bottomTipLP = ViewUtils.linearParamsWithMargins(
					LayoutParams.WRAP_CONTENT, 0, lSpacing, 0, lSpacing);
			bottomTip.setTextColor(-7236714);
			bottomTip.setTextSize(14f);

			String bottomTipStr = "Sugerimos que apenas se realizem depósitos via on-line bank.<br/>Depósitos realizados em outros bancos ou via caixa automático poderão demorar até 2 dias úteis para serem aprovados.<br/>Não serão aceitos depósitos em cheque.";
			// The <br/> tags in the tip become line breaks through Html.fromHtml.
			bottomTip.setText(Html.fromHtml(bottomTipStr));
			contentContainer.addView(bottomTip, bottomTipLP);
		}

		this.activity.setContentView(mainContainer);
	}

	@SuppressWarnings("unused")
	private void addSendButton(ViewGroup container) {
		int buttonMargin = dpToPx(10);
		int midSpacing = dpToPx(15);
		int bigSize = dpToPx(400);
		Button btnSend = new Button(this.activity);
		LinearLayout.LayoutParams btnSendLP = ViewUtils.linearParamsWithGravity(
				LayoutParams.MATCH_PARENT, midSpacing, buttonMargin, midSpacing, buttonMargin,
				Gravity.CENTER);
		btnSend.setTextColor(Color.WHITE);
		btnSend.setText(getString("SEND_PAYMENT_URL_CAPITAL"));
		btnSend.setOnClickListener(new SendUrlListener(this));
		btnSend.setBackgroundDrawable(ViewUtils.createButtonBackground());
		container.addView(btnSend, btnSendLP);
	}
}
