/*
 * Lays out seven labelled entry fields at fixed pixel positions, plus two checkboxes beside the
 * second and fourth fields. The checkboxes switch those two fields between masked and plain text.
 * The fields start masked.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class cSettingManager extends JPanel implements ActionListener
{
    TextAndLabel[] textfields = new TextAndLabel[7];
    JCheckBox check1 =  new JCheckBox("hide password");
    JCheckBox check2 =  new JCheckBox("hide password");
    
    public cSettingManager()
    {
        setLayout(null); 
        setBackground(Color.white);
        
        Rectangle[] pos = new Rectangle[]{new Rectangle(10 ,10 ,180,35),
                                          new Rectangle(230,10 ,180,35),
                                          new Rectangle(10 ,60, 180,35),
                                          new Rectangle(230,60, 180,35),
                                          new Rectangle(10, 110, 400,35),
                                          new Rectangle(10, 160, 400,35),
                                          new Rectangle(10, 210, 400,35)};
        String[] names = new String[]{"vu net ID", "vu password","Player name","Player code","Submission Log","ClassPath","Contest URL"};
        
        for(int i=0;i<pos.length;i++){
            // The first argument is false only for indices 1 and 3, the two entries that
            // actionPerformed casts to JPasswordField.
            textfields[i] = new TextAndLabel(i!=1&&i!=3,names[i],i);
            textfields[i].setBounds(pos[i]);
            add(textfields[i]);
        }
        
        check1.setBounds(new Rectangle(420,21,200,20));
        check2.setBounds(new Rectangle(420,71,200,20));
        
        check1.setBackground(Color.white);
        check2.setBackground(Color.white);
        
        check1.setSelected(true);
        check2.setSelected(true);
        check1.addActionListener(this);
        check2.addActionListener(this);
        
        add(check1);
        add(check2);
    }
    
    public void actionPerformed(ActionEvent e){
        JCheckBox source =  (JCheckBox)e.getSource();
        // check1 controls the field at index 1 and check2 the field at index 3.
        JPasswordField field = (JPasswordField)textfields[source==check1?1:3].field;
        // A ticked box masks input with the given character, and echo char 0 makes the password
        // field show its text as typed.
        field.setEchoChar(source.isSelected()?'\ufffd':(char)0);
    }
}
