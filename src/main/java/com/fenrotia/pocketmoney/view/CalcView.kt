/*
 * Provides a keypad calculator for whole, non-negative amounts. It writes each value both into an
 * EditText owned by the host and into its own calcText display. Digit presses append to
 * resultText. Operator presses store the shown value as leftOperand along with the chosen
 * operation, and work out any pending operation first; equals then applies the stored operation.
 * editText must be assigned before any button is pressed or stateClear is called, because every
 * update writes to it.
 */
package com.fenrotia.pocketmoney.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.databinding.CalcViewBinding
import com.google.android.material.button.MaterialButton
import kotlin.math.floor

class CalcView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * When true, the next digit press throws away the shown value and starts a new operand; it is
     * set after every operator press.
     */
    private var deleteInput: Boolean = false
    /**
     * The stored left side of the pending operation. A value of 0 also means "none", so equals and
     * chaining skip it, and a calculation whose left side is 0 is not carried out.
     */
    private var leftOperand: Double = 0.0
    /**
     * Holds a CalcType rawValue, or 0 before any operator has been chosen.
     */
    private var operation: Int = 0
    /**
     * True after equals. The next operator then only switches the operation and takes the shown
     * value (the result, or the amount as edited since) as leftOperand; the next digit starts a
     * new calculation instead.
     */
    private var equalFlg: Boolean = false
    private val maxLength: Int = 9
    var resultText: String = ""   //計算表示用の文字列
    lateinit var editText: EditText

    private lateinit var binding: CalcViewBinding

    private enum class CalcType(val rawValue: Int) {
        Addition(1),
        Subtract(2),
        Multiplication(3),
        Division(4)
    }

    init {
        binding = CalcViewBinding.inflate(LayoutInflater.from(context), this, true)
        setNumButtonListener()
        setCalcButtonListener()
    }

    private fun setNumButtonListener() {
        // Each button appends its own label text, so the characters entered come from the layout
        // rather than from this code.
        val buttonClickListener = OnClickListener { v ->

            val button = v as? MaterialButton ?: return@OnClickListener
            // After equals, a digit starts over, clearing both displays and the stored operand.
            if (equalFlg) stateClear()
            if (deleteInput) {
                resultText = ""
            }
            deleteInput = false
            // Digits are ignored once the operand being typed holds maxLength characters.
            if (resultText.length >= maxLength) return@OnClickListener

            addDigit(button.text.toString())
        }
        binding.oneButton.setOnClickListener(buttonClickListener)
        binding.twoButton.setOnClickListener(buttonClickListener)
        binding.threeButton.setOnClickListener(buttonClickListener)
        binding.fourButton.setOnClickListener(buttonClickListener)
        binding.fiveButton.setOnClickListener(buttonClickListener)
        binding.sixButton.setOnClickListener(buttonClickListener)
        binding.sevenButton.setOnClickListener(buttonClickListener)
        binding.eightButton.setOnClickListener(buttonClickListener)
        binding.nineButton.setOnClickListener(buttonClickListener)
        binding.wZeroButton.setOnClickListener(buttonClickListener)
        binding.zeroButton.setOnClickListener(buttonClickListener)
    }

    private fun setCalcButtonListener() {

        //閉じる
        binding.calcCloseButton.setSafeClickListener {
            visibility = GONE
        }

        //AC Button
        binding.acButton.setSafeClickListener {
            stateClear()
        }

        //C Button
        binding.backButton.setSafeClickListener {
            // Dropping the stored operand means equals does nothing until an operator is pressed
            // again.
            leftOperand = 0.0
            delDigit()
        }

        //足し算
        binding.addButton.setSafeClickListener {
            performOperation(CalcType.Addition.rawValue)
            deleteInput = true
        }

        //掛け算
        binding.multiplyButton.setSafeClickListener {
            performOperation(CalcType.Multiplication.rawValue)
            deleteInput = true
        }

        //割り算
        binding.divideButton.setSafeClickListener {
            performOperation(CalcType.Division.rawValue)
            deleteInput = true
        }

        //引き算
        binding.subtractButton.setSafeClickListener {
            performOperation(CalcType.Subtract.rawValue)
            deleteInput = true
        }

        //イコール
        binding.equalButton.setSafeClickListener {
            // With no stored left operand, equals is ignored; passing 0 tells doOperation to use
            // the stored operation.
            if (leftOperand > 0) doOperation(0)
        }
    }

    /**
     * 初期化
     */
    fun stateClear() {
        editText.setText("")
        resultText = ""
        binding.calcText.setText("")
        leftOperand = 0.0    //退避オペランド
        equalFlg = false
    }

    /**
     * 数字が押されたら文字列の末尾に追加する
     */
    private fun addDigit(value: String) {

        // Replaces a lone leading zero, so pressing 0 and then 5 gives "5" rather than "05".
        if (resultText == "0") resultText = ""
        resultText += value

        editText.setText(resultText)
        editText.setSelection(editText.text.length)

        binding.calcText.setText(resultText)
        binding.calcText.setSelection(resultText.length)
    }

    /**
     * 末尾の文字を削除する
     */
    private fun delDigit() {
        if (editText.text.isEmpty()) return
        // Reads the EditText rather than resultText, so deletion works on the amount as the user
        // may have edited it.
        resultText = editText.text.toString()
        resultText = resultText.removeRange(resultText.length - 1, resultText.length)
        editText.setText(resultText)
        editText.setSelection(editText.text.length)

        binding.calcText.setText(resultText)
        binding.calcText.setSelection(resultText.length)
    }

    /**
     * 計算処理
     */
    private fun doOperation(theOperation: Int) {
        if (resultText == "") return
        var currentOperation = theOperation
        val isEqualPush = currentOperation == 0
        if (currentOperation == 0) {
            currentOperation = operation
            equalFlg = true
        }

        val number: Double = when (currentOperation) {
            // Every result is floored to a whole number. For example, 7 ÷ 2 = 3.5 shows as 3.
            // Dividing by 0 gives 0.
            CalcType.Multiplication.rawValue -> floor(leftOperand * resultText.toDouble())
            CalcType.Division.rawValue -> if (resultText.toDouble() == 0.0) 0.0 else floor(leftOperand / resultText.toDouble())
            CalcType.Addition.rawValue -> floor(leftOperand + resultText.toDouble())
            CalcType.Subtract.rawValue -> floor(leftOperand - resultText.toDouble())
            else -> 0.0
        }
        // Negative results show as 0, so 5 − 8 gives 0. Results above Int.MAX_VALUE show as
        // 2147483647 because Double.toInt saturates.
        resultText = number.toInt().let { if (0 <= it) it.toString() else "0" }
        // After equals, the result becomes the new left operand, so pressing equals again applies
        // the operation to the result and itself: 3 + 4 = = shows 14. Between chained operators it
        // is reset here and set again by performOperation.
        leftOperand = if (isEqualPush) resultText.toDouble() else 0.0

        editText.setText(resultText)
        editText.setSelection(editText.text.length)

        binding.calcText.setText(resultText)
        binding.calcText.setSelection(resultText.length)
    }

    private fun performOperation(theOperation: Int) {
        if (resultText == "") return
        if (equalFlg) {
            operation = theOperation
            leftOperand = resultText.toDouble()
            equalFlg = false
        } else {
            // Chaining: for 3 + 4 followed by ×, the pending addition runs first and 7 becomes the
            // left operand of the multiplication.
            if (leftOperand > 0) doOperation(operation)
            operation = theOperation
            leftOperand = resultText.toDouble()

            editText.setText(resultText)
            editText.setSelection(editText.text.length)

            binding.calcText.setText(resultText)
            binding.calcText.setSelection(resultText.length)
        }
    }

    fun showCalcText() {
        binding.calcText.visibility = VISIBLE
    }
}

/**
 * Constrains all four edges of view to the matching edges of parentView. It takes effect only once
 * the set is applied to a layout, and a view sized to match constraints then fills the parent.
 */
fun ConstraintSet.match(view: View, parentView: View) {
    connect(view.id, ConstraintSet.TOP, parentView.id, ConstraintSet.TOP)
    connect(view.id, ConstraintSet.START, parentView.id, ConstraintSet.START)
    connect(view.id, ConstraintSet.END, parentView.id, ConstraintSet.END)
    connect(view.id, ConstraintSet.BOTTOM, parentView.id, ConstraintSet.BOTTOM)
}
